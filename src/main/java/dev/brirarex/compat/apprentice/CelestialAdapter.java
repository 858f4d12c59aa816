/*
 * Casts either a single moon projectile or a fan of star projectiles from an execution anchor
 * chosen for the hit, with damage taken from the spell through a mixin accessor. The boolean given
 * to the constructor decides which branch runs. Each spawned entity is bound through
 * CelestialOrigin to the anchor and the caster before being spawned through EffectResources, and
 * the whole call reports whether at least one entity was inserted. Spawn points are moved back
 * along the aim until they are clear of blocks.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeCelestialAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.illuminatestellar.IlluminateStellarStarEntity;
import jp.aquafactory.apprenticecodex.spell.uniteluna.UniteLunaMoonEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CelestialAdapter implements LocationSpellAdapter {
    /**
     * True selects the single moon projectile, false the star fan.
     */
    private final boolean moon;
    public CelestialAdapter(boolean moon) { this.moon = moon; }

    @Override public boolean applyAt(Resolution ctx, HitResult target) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, target);
        if (anchor == null) return false;
        ExecutionAnchor.Pose pose = anchor.sample();
        // The frame carries the hit and the anchor's entity as executor; spawned entities are
        // bound and spawned with this frame, not with the raw ctx.
        Resolution frame = ctx.withTarget(target).withExecutor(anchor.entity());
        float damage = ((ApprenticeCelestialAccess) ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
        if (moon) {
            UniteLunaMoonEntity entity = new UniteLunaMoonEntity(EntityRegistry.UNITE_LUNA_MOON.get(), ctx.world(), ctx.damageOwner());
            // When the anchor is an entity, its eye-level origin is lowered by half a block; a
            // position-only anchor is used exactly as it is.
            Vec3 base = pose.origin().add(0, anchor.entity() == null ? 0 : -0.5, 0);
            Vec3 adjusted = base;
            // Pull the spawn point back toward the origin until it is clear of blocks.
            for (double advance : new double[] {0.9, 0.7, 0.48, 0.24, 0}) {
                Vec3 candidate = base.add(pose.direction().scale(advance));
                // Each candidate is tested with a 1.5-block cube centred on it; if every candidate
                // collides, the entity stays at base, because the final advance of 0 equals base.
                if (ctx.world().getBlockCollisions(null, new AABB(candidate, candidate).inflate(0.75)).iterator().hasNext()) continue;
                adjusted = candidate;
                break;
            }
            entity.setPos(adjusted);
            entity.setDamage(damage);
            entity.shoot(pose.direction());
            entity.setOldPosAndRot();
            CelestialOrigin.bind(entity, frame, anchor);
            return EffectResources.spawnOnce(frame, entity, 160);
        }
        // The aim is resolved once, and the same fallback target, which may be null, is shared by
        // every star.
        Entity fallback = findTarget(ctx, pose.origin(), pose.direction());
        // Three or four stars; count is never 1, so the division by count - 1 below is safe.
        int count = ctx.world().random.nextInt(2) + 3;
        boolean inserted = false;
        // Turns the aim vector into rotation angles so each star's direction can be built from
        // pitch and yaw; for example an aim of (0,0,1) gives yaw 0 and pitch 0, and straight up
        // gives pitch -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-pose.direction().x, pose.direction().z));
        float pitch = (float) -Math.toDegrees(Math.atan2(pose.direction().y, pose.direction().horizontalDistance()));
        for (int i = 0; i < count; i++) {
            RandomSource random = ctx.world().random;
            // Fan the stars out over 120 degrees with a little jitter.
            float horizontal = -60.0F + 120.0F * i / (count - 1) + (random.nextFloat() * 2.0F - 1.0F) * 10.0F;
            Vec3 direction = Vec3.directionFromRotation(pitch + (random.nextFloat() * 2.0F - 1.0F) * 10.0F, yaw + horizontal);
            IlluminateStellarStarEntity entity = new IlluminateStellarStarEntity(EntityRegistry.ILLUMINATE_STELLAR_STAR.get(), ctx.world(), ctx.damageOwner());
            // Stars sit 0.4 below an entity anchor's eye, a smaller drop than the moon's 0.5.
            Vec3 base = pose.origin().add(0, anchor.entity() == null ? 0 : -0.4, 0);
            Vec3 adjusted = base;
            // Stars test clearance with the entity's own spawn-check box, over shorter steps than
            // the moon uses.
            for (double advance : new double[] {0.55, 0.35, 0.18, 0}) {
                Vec3 candidate = base.add(direction.scale(advance));
                if (!ctx.world().noCollision(entity, entity.makeSpawnCheckAabb(candidate))) continue;
                adjusted = candidate;
                break;
            }
            entity.setPos(adjusted);
            entity.setDamage(damage);
            entity.setDriftProfile(direction);
            entity.setFallbackTarget(fallback);
            entity.setOldPosAndRot();
            CelestialOrigin.bind(entity, frame, anchor);
            // A failed spawn for one star does not stop the rest; the result is true if any star
            // spawned.
            inserted |= EffectResources.spawnOnce(frame, entity, 105);
        }
        return inserted;
    }

    /**
     * Ray-casts up to 64 blocks against block colliders only, then looks for an entity along that
     * segment, inside a box widened by 2 blocks, that is pickable, a valid combat target for the
     * damage owner, and not the caster's ally.
     */
    private static Entity findTarget(Resolution ctx, Vec3 eye, Vec3 direction) {
        BlockHitResult block = ctx.world().clip(new ClipContext(eye, eye.add(direction.scale(64.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ctx.caster()));
        EntityHitResult found = ProjectileUtil.getEntityHitResult(ctx.world(), ctx.caster(), eye, block.getLocation(),
                new AABB(eye, block.getLocation()).inflate(2.0), entity ->
                        entity.isPickable() && CombatTools.isValidCombatTarget(entity, ctx.damageOwner()) && !Allies.areAllies(ctx.caster(), entity));
        // A multipart hit is resolved to its owning entity; no hit gives null.
        return found == null ? null : CombatTools.resolutePartEntity(found.getEntity());
    }
}
