// Stand-in for Apprentice's Codex CompanionTrunk: calls out (or dismisses) the caster's Companion Trunk.
package jp.aquafactory.apprenticecodex.spell.companiontrunk;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class CompanionTrunk extends ApprenticeSpell {
    public CompanionTrunk() {
        super("companion_trunk", SchoolRegistry.EVOCATION, CastType.INSTANT, 30, 5, 0, 300);
    }

    /** The trunk's health at this level. */
    public int getCompanionHealth(int spellLevel, LivingEntity caster) {
        return 20 + 10 * Math.max(1, spellLevel);
    }
}
