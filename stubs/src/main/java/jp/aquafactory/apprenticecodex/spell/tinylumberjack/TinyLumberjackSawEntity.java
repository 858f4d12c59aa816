// Stand-in for Apprentice's Codex TinyLumberjackSawEntity: a summoned saw that goes to its owner's target, cutting enemies or felling logs.
package jp.aquafactory.apprenticecodex.spell.tinylumberjack;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Each server tick the stub moves the saw up to a tenth of its reach speed toward the owner's
 * target, stopping a block short; there it strikes an aimed entity every tenth tick or adds
 * toolSpeed / (hardness × 30) per tick to an aimed log, removing it at 1, so hardness 2 with tool
 * speed 1 takes 60 ticks.
 */
public class TinyLumberjackSawEntity extends SummonWeaponEntity {
    private static final double LOCK_RANGE = 6.0;
    private static final int ATTACK_INTERVAL = 10;

    private RaycastTools.TargetResult ownerTarget;
    private Entity lockedCombatTarget;
    private int reachSpeed = 5;
    private float toolSpeed = 1.0F;
    private BlockPos breakingPos;
    private float breakProgress;

    public TinyLumberjackSawEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Blocks per tick the saw moves is a tenth of the reach speed. */
    public void setReachSpeed(int reachSpeed) {
        this.reachSpeed = reachSpeed;
    }

    public void setToolSpeed(float toolSpeed) {
        this.toolSpeed = toolSpeed;
    }

    /** The saw has locked onto an enemy that is still a valid target of the owner within reach. */
    public boolean hasValidLockedCombatTarget(LivingEntity owner) {
        return lockedCombatTarget != null && lockedCombatTarget.isAlive() && !lockedCombatTarget.isRemoved()
                && lockedCombatTarget.level() == level() && CombatTools.isValidCombatTarget(lockedCombatTarget, owner)
                && lockedCombatTarget.distanceTo(owner) <= LOCK_RANGE;
    }

    /** Aims again at the locked enemy's current position. */
    public void refreshLockedCombatTarget() {
        if (lockedCombatTarget == null) return;
        ownerTarget = new RaycastTools.TargetResult(RaycastTools.TargetType.LIVING_ENTITY,
                RaycastTools.getEntityTargetPosition(lockedCombatTarget), lockedCombatTarget, null);
    }

    /** What the owner points the saw at; an entity becomes the locked target. */
    public void updateOwnerTarget(RaycastTools.TargetResult target) {
        this.ownerTarget = target;
        if (target != null && target.hitEntity() != null) lockedCombatTarget = target.hitEntity();
        else if (target == null || target.hitType() == RaycastTools.TargetType.NONE) lockedCombatTarget = null;
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || ownerTarget == null || !(level() instanceof ServerLevel server)) return;
        Vec3 goal = ownerTarget.hitPosition();
        Vec3 offset = goal.subtract(position());
        double step = reachSpeed * 0.1;
        if (offset.length() > 1.0) {
            setPos(position().add(offset.normalize().scale(Math.min(step, offset.length() - 1.0))));
            return;
        }
        if (ownerTarget.hitEntity() != null) {
            if (tickCount % ATTACK_INTERVAL == 0 && strike(server, ownerTarget.hitEntity(), damage)) countAttack();
        } else if (ownerTarget.hitBlock() != null) {
            cut(server, ownerTarget.hitBlock());
        }
    }

    private void cut(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        float hardness = state.getDestroySpeed(level, pos);
        if (!TinyLumberjackBlockClassifier.isLog(state) || hardness < 0) return;
        if (!pos.equals(breakingPos)) {
            breakingPos = pos;
            breakProgress = 0;
        }
        breakProgress += hardness == 0 ? 1.0F : toolSpeed / (hardness * 30.0F);
        if (breakProgress >= 1.0F) {
            level.removeBlock(pos, false);
            breakingPos = null;
            breakProgress = 0;
            countAttack();
        }
    }
}
