// Stand-in for Apprentice's Codex GrindRunner: summons a grinding wheel that is launched when the cast ends.
package jp.aquafactory.apprenticecodex.spell.grindrunner;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class GrindRunner extends AbstractSummonWeaponSpell<GrindRunnerWheelEntity> {
    public GrindRunner() {
        super("grind_runner", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 15, 2, 100, 200);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(3.0F, 0.5F, spellLevel, caster);
    }

    public double getLaunchSpeed(int spellLevel) {
        return 0.6 + 0.05 * Math.max(1, spellLevel);
    }

    @Override
    public GrindRunnerWheelEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        GrindRunnerWheelEntity wheel = new GrindRunnerWheelEntity(EntityRegistry.GRIND_RUNNER_WHEEL.get(), level, entity);
        wheel.setSummonSettings(entity.position().add(entity.getLookAngle().multiply(2.0, 0.0, 2.0)), 4.0, 5);
        wheel.setLaunchSettings(getLaunchSpeed(spellLevel));
        wheel.setDamage(getDamage(spellLevel, entity));
        return level.addFreshEntity(wheel) ? wheel : null;
    }

    /** At the end of the cast the wheel is launched and kept. */
    @Override
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, GrindRunnerWheelEntity weapon) {
        if (cancelled) return CompleteCastTypes.RELEASE_WEAPON;
        weapon.launch();
        return CompleteCastTypes.KEEP_WEAPON;
    }
}
