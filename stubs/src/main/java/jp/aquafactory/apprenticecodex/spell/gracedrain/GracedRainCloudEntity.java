// Stand-in for Apprentice's Codex GracedRainCloudEntity: a rain cloud over a followed entity or a block that heals allies beneath it at intervals.
package jp.aquafactory.apprenticecodex.spell.gracedrain;

import java.util.Optional;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GracedRainCloudEntity extends SummonWeaponEntity {
    private static final int CLOUD_HEIGHT = 4;
    private int effectRadiusBlocks = 3;
    private int growthIntervalTicks = 40;
    private float healAmount = 1.0F;
    private Entity followTarget;
    private BlockPos anchorBlock;

    public GracedRainCloudEntity(EntityType<? extends GracedRainCloudEntity> type, Level level) {
        super(type, level);
    }

    public GracedRainCloudEntity(EntityType<? extends GracedRainCloudEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** The point above block where a cloud can float: the first free cell up to 4 blocks over it, or empty. */
    public static Optional<Vec3> findBlockAnchorCloudPosition(ServerLevel level, BlockPos block) {
        for (int up = CLOUD_HEIGHT; up >= 1; up--) {
            BlockPos cell = block.above(up);
            if (!level.isOutsideBuildHeight(cell) && level.getBlockState(cell).canBeReplaced())
                return Optional.of(new Vec3(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5));
        }
        return Optional.empty();
    }

    public void setEffectRadiusBlocks(int radius) {
        this.effectRadiusBlocks = radius;
    }

    public void setGrowthIntervalTicks(int ticks) {
        this.growthIntervalTicks = Math.max(1, ticks);
    }

    public void setHealAmount(float healAmount) {
        this.healAmount = healAmount;
    }

    public void setFollowTarget(Entity target) {
        this.followTarget = target;
        this.anchorBlock = null;
        if (target != null) setPos(target.position().add(0.0, target.getBbHeight() + CLOUD_HEIGHT - 1, 0.0));
    }

    public void setAnchorBlock(ServerLevel level, BlockPos block) {
        this.anchorBlock = block;
        this.followTarget = null;
        findBlockAnchorCloudPosition(level, block).ifPresent(this::setPos);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (followTarget != null) {
            if (!followTarget.isAlive()) {
                releaseWeapon();
                return;
            }
            setPos(followTarget.position().add(0.0, followTarget.getBbHeight() + CLOUD_HEIGHT - 1, 0.0));
        }
        if (!(level() instanceof ServerLevel server) || tickCount % growthIntervalTicks != 0) return;
        AABB area = new AABB(position(), position()).inflate(effectRadiusBlocks, CLOUD_HEIGHT + 2, effectRadiusBlocks).move(0.0, -CLOUD_HEIGHT, 0.0);
        LivingEntity owner = getOwner();
        // Everyone under the cloud but the mobs that may turn on its owner is healed.
        for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, area,
                e -> owner == null || !CombatTools.canBeHostileToMe(e, owner))) {
            living.heal(healAmount);
        }
    }
}
