// Stand-in for Apprentice's Codex ManaSlashProjectileEntity: a widening slash that flies 20 ticks and damages each entity it sweeps once.
package jp.aquafactory.apprenticecodex.spell.manaslash;

import java.util.HashSet;
import java.util.Set;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ManaSlashProjectileEntity extends Projectile {
    private static final double SPEED = 1.2;
    private static final int LIFETIME = 20;

    /** The box swept on the previous tick. */
    public AABB oldBB;
    private final Set<Integer> victimIds = new HashSet<>();
    private float damage;
    private float radius = 1.0F;

    public ManaSlashProjectileEntity(EntityType<? extends ManaSlashProjectileEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Flies along the direction at the slash speed. */
    public void shoot(Vec3 direction) {
        Vec3 d = direction.normalize();
        shoot(d.x, d.y, d.z, (float) SPEED, 0.0F);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    private float getRadius() {
        return radius;
    }

    private void setRadius(float radius) {
        this.radius = radius;
    }

    protected void damageEntity(Entity target) {
        if (!(level() instanceof ServerLevel server)) return;
        Entity owner = getOwner();
        CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(server, this, owner, DamageTypes.SPELL),
                null, CombatTools.KnockbackTypes.DEFAULT);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        discard();
    }

    @Override
    public void tick() {
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        if (!level().isClientSide()) {
            BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            AABB swept = getBoundingBox().expandTowards(getDeltaMovement()).inflate(radius);
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, swept, e -> e != getOwner())) {
                Entity resolved = CombatTools.resolutePartEntity(target);
                if (CombatTools.isValidCombatTarget(resolved, getOwner()) && victimIds.add(resolved.getId())) damageEntity(resolved);
            }
            if (block.getType() == HitResult.Type.BLOCK) {
                onHit(block);
                return;
            }
        }
        super.tick();
        if (tickCount >= LIFETIME) {
            discard();
            return;
        }
        oldBB = getBoundingBox();
        setRadius(getRadius() + 0.45F);
    }
}
