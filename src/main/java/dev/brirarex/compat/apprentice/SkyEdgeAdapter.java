/*
 * Fires a volley of sky edge projectiles from an execution anchor toward whatever lies ahead of
 * it. The anchor's pose supplies an origin and a forward vector, from which a right/up basis is
 * built. A 64-block block raycast gives the default aim point, which an entity raycast replaces
 * when the anchor has an entity. Each projectile is placed on a randomized ring behind the origin,
 * given jittered aim, damage, speed and standby delay, then spawned through EffectResources.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeSkyEdgeAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdgeProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SkyEdgeAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution context, HitResult target) {
        // Derive the aiming lane from the captured anchor pose.
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(context, target);
        // Without an anchor there is no pose to fire from, so the cast reports no change.
        if (anchor == null) {
            return false;
        }
        ExecutionAnchor.Pose pose = anchor.sample();
        var random = context.world().random;
        var forward = pose.direction();
        var rightHint = new Vec3(0.0, 1.0, 0.0);
        var rightCross = forward.cross(rightHint);
        // When forward is nearly vertical, its cross product with world up is close to zero length
        // and cannot be normalized, so the x axis is used instead; for example, forward (0,1,0)
        // gives a zero cross product.
        var right = rightCross.lengthSqr() < 1.0E-8 ? new Vec3(1.0, 0.0, 0.0)
                : rightCross.normalize();
        // up is perpendicular to both right and forward, which completes the basis used to place
        // ring positions.
        var up = right.cross(forward).normalize();
        var blockTarget = context.world().clip(new ClipContext(pose.origin(),
                pose.origin().add(forward.scale(64.0)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, context.caster())).getLocation();
        Vec3 aim = blockTarget;
        // With an anchor entity, a raycast along the same 64-block lane skips invalid combat
        // targets and the caster's allies, and its hitPosition replaces the block aim.
        if (anchor.entity() != null) {
            var hit = RaycastTools.raycast(anchor.entity(), forward, 64.0, 1.0, entity -> CombatTools
                    .isValidCombatTarget(entity, context.damageOwner()) && !Allies.areAllies(context.caster(), entity));
            aim = hit.hitPosition();
        }
        var access = (ApprenticeSkyEdgeAccess) context.spell();
        boolean changed = false;
        // The count comes from the spell accessor for this level and caster, and it is re-queried
        // on every pass of the loop.
        for (int index = 0; index < access.briraRex$count(context.level(), context.caster()); index++) {
            var projectile = new SkyEdgeProjectileEntity(EntityRegistry.SKY_EDGE_PROJECTILE.get(), context.world(),
                    context.damageOwner());
            // Try a few ring positions behind the origin until one is free of collisions.
            var spawn = pose.origin();
            // If all 8 candidates collide, spawn stays at the pose origin.
            for (int attempt = 0; attempt < 8; attempt++) {
                // The angle spans pi*(4/3) to pi*(8/3): 4pi/3 gives cos -0.5 and sin -0.87, 2pi
                // points straight up, and 8pi/3 gives cos -0.5 and sin 0.87, so the 120-degree
                // wedge below the lane is never used.
                double ring = Math.PI * (1.0 + (1.0 / 3.0 + random.nextDouble() * (4.0 / 3.0)));
                double distance = 1.25 + random.nextDouble() * 0.75;
                // The candidate sits 0.5 to 1.0 blocks back along forward and 1.25 to 2.0 blocks
                // out from the lane.
                var candidate = pose.origin().subtract(forward.scale(0.5 + random.nextDouble() * 0.5))
                        .add(up.scale(Math.cos(ring) * distance)).add(right.scale(Math.sin(ring) * distance));
                projectile.setPos(candidate);
                // The 0.05 inflation demands a small clearance around the box, not just zero
                // overlap.
                if (context.world().noCollision(projectile, projectile.getBoundingBox().inflate(0.05))) {
                    spawn = candidate;
                    break;
                }
            }
            // Each axis of the aim is jittered by up to plus or minus 0.375 blocks, so the
            // projectiles spread around one point.
            var liveAim = aim.add((random.nextDouble() - 0.5) * 0.75, (random.nextDouble() - 0.5) * 0.75,
                    (random.nextDouble() - 0.5) * 0.75);
            projectile.setPos(spawn);
            projectile.setDamage(access.briraRex$damage(context.level(), context.caster()));
            projectile.setProjectileVelocity(liveAim.subtract(spawn).normalize(), 2.4 + random.nextDouble() * 0.1);
            // Math.round of a float in [0,5) yields 0 to 5, so standby lasts 10 to 15 ticks.
            projectile.setStandbyTicks(10 + Math.round(random.nextFloat() * 5));
            // The non-short-circuit |= still spawns every projectile, and one success is enough to
            // return true.
            changed |= EffectResources.spawnOnce(context, projectile, 105);
        }
        return changed;
    }
}
