// Stand-in for Apprentice's Codex WorldFlatterDrillEntity: a summoned drill that goes to its owner's target, drilling enemies or breaking blocks.
package jp.aquafactory.apprenticecodex.spell.worldflatter;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Each server tick the stub moves the drill up to 0.6 blocks toward the owner's target, stopping a
 * block short; then it strikes an aimed entity every tenth tick or, while canBreakTarget holds,
 * adds toolSpeed / (hardness × 30) to the block's progress, removing it at 1 and restarting
 * progress when the block changes.
 */
public class WorldFlatterDrillEntity extends SummonWeaponEntity {
    private static final double SPEED = 0.6;
    private static final int ATTACK_INTERVAL = 10;

    private RaycastTools.TargetResult ownerTarget;
    private float toolSpeed = 1.0F;
    private int penetratedArmorAmplifier;
    private BlockPos breakingPos;
    private float breakProgress;

    public WorldFlatterDrillEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Whether breaker may drill the block at pos: it still is the expected state, breakable, without block entity and reachable for players. */
    public static boolean canBreakTarget(ServerLevel level, LivingEntity breaker, BlockPos pos, BlockState state, BlockState expected) {
        if (state == null || state.isAir() || !state.equals(expected)) return false;
        if (state.getDestroySpeed(level, pos) < 0 || level.getBlockEntity(pos) != null) return false;
        return !(breaker instanceof Player player) || level.mayInteract(player, pos);
    }

    public void setToolSpeed(float toolSpeed) {
        this.toolSpeed = toolSpeed;
    }

    public void setPenetratedArmorAmplifier(int amplifier) {
        this.penetratedArmorAmplifier = amplifier;
    }

    public void updateOwnerTarget(ServerLevel level, RaycastTools.TargetResult target) {
        this.ownerTarget = target;
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || ownerTarget == null || !(level() instanceof ServerLevel server)) return;
        Vec3 offset = ownerTarget.hitPosition().subtract(position());
        if (offset.length() > 1.0) {
            setPos(position().add(offset.normalize().scale(Math.min(SPEED, offset.length() - 1.0))));
            return;
        }
        if (ownerTarget.hitEntity() != null) {
            if (tickCount % ATTACK_INTERVAL == 0 && strike(server, ownerTarget.hitEntity(), damage)) countAttack();
        } else if (ownerTarget.hitBlock() != null) {
            drill(server, ownerTarget.hitBlock());
        }
    }

    private void drill(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!canBreakTarget(level, getOwner(), pos, state, state)) return;
        if (!pos.equals(breakingPos)) {
            breakingPos = pos;
            breakProgress = 0;
        }
        float hardness = state.getDestroySpeed(level, pos);
        breakProgress += hardness == 0 ? 1.0F : toolSpeed / (hardness * 30.0F);
        if (breakProgress >= 1.0F) {
            level.removeBlock(pos, false);
            breakingPos = null;
            breakProgress = 0;
            countAttack();
        }
    }
}
