// Stand-in for Apprentice's Codex ArtisanSmashShellEntity: a shell that flies, and on impact bursts, hurting everything in its splash radius.
package jp.aquafactory.apprenticecodex.spell.artisansmash;

import java.util.UUID;
import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ArtisanSmashShellEntity extends SpellProjectileEntity {
    private UUID combatOwnerUuid;
    private float splashRadius = 2.0F;
    private int burstTicks = -1;

    public ArtisanSmashShellEntity(EntityType<? extends ArtisanSmashShellEntity> type, Level level) {
        super(type, level);
        this.gravity = 0.03;
    }

    public void setCombatOwnerUuid(UUID uuid) {
        this.combatOwnerUuid = uuid;
    }

    public UUID getCombatOwnerUuid() {
        return combatOwnerUuid;
    }

    public float getSplashRadius() {
        return splashRadius;
    }

    /** Damage, splash radius, and the launch along direction at speed. */
    public void setup(float damage, float splashRadius, Vec3 direction, float speed) {
        this.damage = damage;
        this.splashRadius = splashRadius;
        setProjectileVelocity(direction, speed);
    }

    public boolean isBursting() {
        return burstTicks >= 0;
    }

    @Override
    public void tick() {
        if (isBursting()) {
            baseTick();
            if (++burstTicks >= 5) discard();
            return;
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        burst();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        burst();
    }

    /** Hurts every valid combat target within the splash radius, once, then lingers a few ticks. */
    protected void burst() {
        if (isBursting()) return;
        burstTicks = 0;
        setDeltaMovement(Vec3.ZERO);
        Entity attacker = getOwner() == null ? this : getOwner();
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(splashRadius),
                e -> CombatTools.isValidCombatTarget(e, attacker))) {
            strike(target, damage);
        }
    }
}
