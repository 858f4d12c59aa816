// Stand-in for Apprentice's Codex TinyLumberjack: summons a saw that fells the logs or cuts the enemy it is aimed at.
package jp.aquafactory.apprenticecodex.spell.tinylumberjack;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class TinyLumberjack extends ApprenticeSpell {
    public TinyLumberjack() {
        super("tiny_lumberjack", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 15, 2, 100, 200);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(2.0F, 0.5F, spellLevel, caster);
    }

    protected float getBreakSpeed(int spellLevel, LivingEntity caster) {
        return 2.0F + Math.max(1, spellLevel);
    }

    /** Ticks the saw takes to reach its target. */
    protected int getReachSpeed() {
        return 10;
    }
}
