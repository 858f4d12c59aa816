// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell: a spell carrier that flies by its motion and resolves on impact.
package com.hollingsworth.arsnouveau.common.entity;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EntityProjectileSpell extends Projectile {
    public static final EntityType<EntityProjectileSpell> TYPE = new EntityType<>("ars_nouveau:spell_proj", 0.5F, 0.5F);

    public SpellResolver spellResolver;
    /** Age in ticks at which the projectile expires unresolved. */
    protected int expirationTime = 300;

    public EntityProjectileSpell(Level level, SpellResolver resolver) {
        super(TYPE, level);
        this.spellResolver = resolver;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    /** Moves by its motion; the first block or entity on the way is hit, otherwise it expires with age. */
    @Override
    public void tick() {
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 limit = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
        EntityHitResult entityHit = findEntity(from, limit);
        if (entityHit != null) hit = entityHit;
        baseTick();
        if (hit.getType() != HitResult.Type.MISS) {
            setPos(hit.getLocation());
            onHit(hit);
            return;
        }
        setPos(to);
        if (tickCount >= expirationTime) discard();
    }

    private EntityHitResult findEntity(Vec3 from, Vec3 to) {
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, new AABB(from, to).inflate(1), this::canHitEntity)) {
            Optional<Vec3> point = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (point.isEmpty() && entity.getBoundingBox().contains(from)) point = Optional.of(from);
            if (point.isPresent() && from.distanceToSqr(point.get()) < bestDistance) {
                best = new EntityHitResult(entity, point.get());
                bestDistance = from.distanceToSqr(point.get());
            }
        }
        return best;
    }

    /** Resolves the spell's effects on the hit (server side) and disappears. */
    @Override
    protected void onHit(HitResult result) {
        if (!level().isClientSide() && spellResolver != null) spellResolver.onResolveEffect(level(), result);
        discard();
    }
}
