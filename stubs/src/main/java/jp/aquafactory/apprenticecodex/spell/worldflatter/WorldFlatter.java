// Stand-in for Apprentice's Codex WorldFlatter: summons a drill that bores through the blocks or the enemy it is aimed at.
package jp.aquafactory.apprenticecodex.spell.worldflatter;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class WorldFlatter extends ApprenticeSpell {
    public WorldFlatter() {
        super("world_flatter", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 15, 2, 100, 200);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(2.0F, 0.5F, spellLevel, caster);
    }

    protected float getBreakSpeed(int spellLevel, LivingEntity caster) {
        return 3.0F + Math.max(1, spellLevel);
    }

    /** How far the drill reaches for an enemy. */
    protected double getEntityRange(int spellLevel, LivingEntity caster) {
        return 6.0;
    }

    protected int getPenetratedArmorAmplifier(int spellLevel, LivingEntity caster) {
        return Math.max(1, spellLevel) / 2;
    }
}
