// Stand-in for Apprentice's Codex DivinePossession: possesses a wearer of the full Element Maiden robes with Divine Possession.
package jp.aquafactory.apprenticecodex.spell.divinepossession;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class DivinePossession extends ApprenticeSpell {
    public DivinePossession() {
        super("divine_possession", SchoolRegistry.HOLY, CastType.INSTANT, 40, 5, 0, 300);
    }

    /** How long the possession lasts, in ticks. */
    public int getDurationTicks(int spellLevel, LivingEntity caster) {
        return 200 + 100 * Math.max(1, spellLevel);
    }
}
