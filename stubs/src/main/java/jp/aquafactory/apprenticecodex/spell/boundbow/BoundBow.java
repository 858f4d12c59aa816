// Stand-in for Apprentice's Codex BoundBow: binds a magic bow to the player's hand.
package jp.aquafactory.apprenticecodex.spell.boundbow;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class BoundBow extends ApprenticeSpell {
    public BoundBow() {
        super("bound_bow", SchoolRegistry.EVOCATION, CastType.INSTANT, 50, 5, 0, 600);
    }

    /** The power the bound bow shoots with: one per spell level. */
    public int getPowerLevel(int spellLevel, LivingEntity caster) {
        return Math.max(1, spellLevel);
    }

    /** How long the bow stays bound, in ticks. */
    public int getDuration(int spellLevel) {
        return 1200 + 200 * Math.max(1, spellLevel);
    }
}
