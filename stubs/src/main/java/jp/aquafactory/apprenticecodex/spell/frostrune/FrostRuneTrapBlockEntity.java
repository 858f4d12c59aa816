// Stand-in for Apprentice's Codex FrostRuneTrapBlockEntity: an armed frost rune that bursts on the first enemy to step near it, or fades when its time is up.
package jp.aquafactory.apprenticecodex.spell.frostrune;

import java.util.List;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class FrostRuneTrapBlockEntity extends BlockEntity {
    private UUID ownerUuid;
    private Direction visualFacing = Direction.DOWN;
    private float damage;
    private int remainingTicks;
    private boolean armed;

    public FrostRuneTrapBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Arms the rune for owner with its look direction, burst damage and lifetime in ticks. */
    public void initialize(LivingEntity owner, Direction visualFacing, float damage, int lifetime) {
        this.ownerUuid = owner == null ? null : owner.getUUID();
        this.visualFacing = visualFacing;
        this.damage = damage;
        this.remainingTicks = lifetime;
        this.armed = true;
        setChanged();
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public Direction getVisualFacing() {
        return visualFacing;
    }

    public float getDamage() {
        return damage;
    }

    public boolean isArmed() {
        return armed;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    /** One tick: bursts when a valid target is within 1.5 blocks, or removes the rune when its time runs out. */
    public void tick() {
        if (!armed || !(getLevel() instanceof ServerLevel level)) return;
        if (--remainingTicks <= 0) {
            detonate(false);
            return;
        }
        Entity owner = ownerUuid == null ? null : level.getEntity(ownerUuid);
        List<LivingEntity> near = level.getEntitiesOfClass(LivingEntity.class, new AABB(getBlockPos()).inflate(1.5),
                e -> CombatTools.isValidCombatTarget(e, owner));
        if (!near.isEmpty()) detonate(true);
    }

    /** Ends the rune and removes its block; with burst, every valid target within 3 blocks is hurt and slowed. */
    public void detonate(boolean burst) {
        if (!armed || !(getLevel() instanceof ServerLevel level)) return;
        armed = false;
        if (burst) {
            Entity owner = ownerUuid == null ? null : level.getEntity(ownerUuid);
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(getBlockPos()).inflate(3.0),
                    e -> CombatTools.isValidCombatTarget(e, owner))) {
                CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(level, owner, owner, DamageTypes.SPELL),
                        null, CombatTools.KnockbackTypes.DEFAULT);
                target.setDeltaMovement(target.getDeltaMovement().scale(0.2));
            }
        }
        level.setBlockAndUpdate(getBlockPos(), Blocks.AIR.defaultBlockState());
        setChanged();
    }
}
