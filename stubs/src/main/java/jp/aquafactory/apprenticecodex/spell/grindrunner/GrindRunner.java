// Stand-in for Apprentice's Codex GrindRunner: summons a grinding wheel that is launched when the cast ends.
package jp.aquafactory.apprenticecodex.spell.grindrunner;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GrindRunner extends AbstractSummonWeaponSpell<GrindRunnerWheelEntity> {
    public GrindRunner() {
        super("grind_runner", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 15, 2, 100, 200);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(3.0F, 0.5F, spellLevel, caster);
    }

    protected double getLaunchSpeed(int spellLevel, LivingEntity caster) {
        return 0.6 + 0.05 * Math.max(1, spellLevel);
    }

    /** Items the wheel grinds a second. */
    protected float getGrindItemPerSecond(int spellLevel, LivingEntity caster) {
        return 1.0F + 0.5F * Math.max(1, spellLevel);
    }

    /** The ground two blocks ahead of the caster: the top of the first block below that point. */
    protected Optional<Vec3> findSummonGroundPosition(Level level, LivingEntity caster) {
        Vec3 ahead = caster.position().add(caster.getLookAngle().multiply(2.0, 0.0, 2.0));
        BlockPos pos = BlockPos.containing(ahead);
        for (int y = pos.getY(); y > level.getMinBuildHeight(); y--) {
            BlockPos below = new BlockPos(pos.getX(), y - 1, pos.getZ());
            if (!level.getBlockState(below).canBeReplaced()) return Optional.of(new Vec3(ahead.x, y, ahead.z));
        }
        return Optional.empty();
    }

    @Override
    public GrindRunnerWheelEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        GrindRunnerWheelEntity wheel = new GrindRunnerWheelEntity(EntityRegistry.GRIND_RUNNER_WHEEL.get(), level, entity);
        wheel.setSummonSettings(entity.position().add(entity.getLookAngle().multiply(2.0, 0.0, 2.0)), 4.0, 5);
        wheel.setLaunchSettings(getLaunchSpeed(spellLevel, entity));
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
