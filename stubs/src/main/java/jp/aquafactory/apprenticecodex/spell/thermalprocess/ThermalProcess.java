// Stand-in for Apprentice's Codex ThermalProcess: summons a flame thrower that burns along a beam while the spell is channelled.
package jp.aquafactory.apprenticecodex.spell.thermalprocess;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class ThermalProcess extends ApprenticeSpell {
    public ThermalProcess() {
        super("thermal_process", SchoolRegistry.FIRE, CastType.CONTINUOUS, 10, 2, 100, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(3F, 1F, spellLevel, caster);
    }

    /** How many items per second the flame smelts. */
    public float getBurnItemPerSecond(int spellLevel, LivingEntity caster) {
        return 0.5F * Math.max(1, spellLevel);
    }
}
