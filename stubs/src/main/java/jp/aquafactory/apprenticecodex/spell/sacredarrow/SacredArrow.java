// Stand-in for Apprentice's Codex SacredArrow: shoots a holy arrow that chases a marked target and pierces.
package jp.aquafactory.apprenticecodex.spell.sacredarrow;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class SacredArrow extends ApprenticeSpell {
    public SacredArrow() {
        super("sacred_arrow", SchoolRegistry.HOLY, CastType.INSTANT, 25, 4, 0, 60);
    }

    /** How long the arrow flies, in ticks. */
    public int getDuration() {
        return 100;
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(7.0F, 2.0F, spellLevel, caster);
    }

    /** The factor the arrow's damage takes after each target it pierces. */
    public float getPenetrateDamageMultiplier() {
        return 0.7F;
    }
}
