/*
 * Re-centres Tiro Volley's targeting and musket placement on a TiroScope. Each wrapper checks
 * TiroScope.current(). When it is null, the wrapped call runs unchanged. Otherwise the caster's
 * eye position, view vector, bounding box, behind offset, line-of-sight test and target distance
 * are answered from the scope's origin and direction. Spawned muskets are also bound through
 * CelestialOrigin to the scope's context and anchor before they enter the level. Every wrapper
 * reads the scope at call time, so behaviour changes only for calls made while a scope is current.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.TiroScope;

import jp.aquafactory.apprenticecodex.utility.RaycastTools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley",
        remap = false)
public abstract class ApprenticeTiroPoseMixin {
    @WrapOperation(method = { "pickSpawnPosition", "generateCandidate",
            "findRandomForwardTarget" }, remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/world/entity/LivingEntity;getEyePosition()Lnet/minecraft/world/phys/Vec3;"))
    private static Vec3 briraRex$eye(LivingEntity actor,
                                         Operation<Vec3> original) {
        TiroScope scope = TiroScope.current();
        // The eye position feeds spawn picking, candidate generation and forward targeting, so all
        // three measure from the scope origin rather than the caster's head.
        return scope == null ? original.call(actor) : scope.origin();
    }

    @WrapOperation(method = { "generateCandidate", "findRandomForwardTarget" },
            remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/world/entity/LivingEntity;getViewVector(F)Lnet/minecraft/world/phys/Vec3;"))
    private static Vec3 briraRex$direction(LivingEntity actor, float partial,
            Operation<Vec3> original) {
        TiroScope scope = TiroScope.current();
        // Candidate generation and forward targeting then aim along the scope's direction, and the
        // partial-tick argument is ignored.
        return scope == null ? original.call(actor, partial)
                : scope.direction();
    }

    @WrapOperation(method = { "findNearestNearbyTarget",
            "findRandomForwardTarget" }, remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/world/entity/LivingEntity;getBoundingBox()Lnet/minecraft/world/phys/AABB;"))
    private static AABB briraRex$box(LivingEntity actor,
                                         Operation<AABB> original) {
        TiroScope scope = TiroScope.current();
        // The original box is always fetched and then translated by origin minus eye, which keeps
        // its size but moves it with the origin. For example, eye (0, 65, 0) and origin (10, 70,
        // 0) shift it by (10, 5, 0).
        AABB box = original.call(actor);
        return scope == null ? box
                : box.move(scope.origin().subtract(actor.getEyePosition()));
    }

    @WrapOperation(method = "generateCandidate", remap = false,
            at = @At(value = "INVOKE", remap = false,
                    target = "Ljp/aquafactory/apprenticecodex/utility/RotationTools;calculateBehindPosition(Lnet/minecraft/world/entity/Entity;DDD)Lnet/minecraft/world/phys/Vec3;"))
    private static Vec3 briraRex$offset(Entity actor, double back,
            double side, double up, Operation<Vec3> original) {
        TiroScope scope = TiroScope.current();
        // The behind offset is handed to scope.offset with the same back, side and up distances,
        // instead of being computed from the caster entity.
        return scope == null ? original.call(actor, back, side, up)
                : scope.offset(back, side, up);
    }

    @WrapOperation(method = { "findRandomForwardTarget",
            "lambda$findNearestNearbyTarget$4" }, remap = false,
            at = @At(value = "INVOKE", remap = false,
                    target = "Ljp/aquafactory/apprenticecodex/utility/RaycastTools;hasLineOfSight(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)Z"))
    private static boolean briraRex$visible(Level world,
            Entity from, Entity target, Operation<Boolean> original) {
        TiroScope scope = TiroScope.current();
        if (scope == null)
            return original.call(world, from, target);
        // Sight is re-tested as a block raycast from the scope origin to the target's aim point.
        // Only colliding block shapes count and fluids are ignored. The target counts as visible
        // only when the ray misses, and the from entity is still passed as the clip context's
        // entity.
        Vec3 end = RaycastTools.getEntityTargetPosition(target);
        return world.clip(new ClipContext(scope.origin(), end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, from))
                .getType() == HitResult.Type.MISS;
    }

    @WrapOperation(method = { "lambda$findNearestNearbyTarget$3",
            "lambda$findNearestNearbyTarget$5" }, remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/world/entity/Entity;distanceToSqr(Lnet/minecraft/world/entity/Entity;)D"))
    private static double briraRex$distance(Entity target, Entity actor,
                                                Operation<Double> original) {
        TiroScope scope = TiroScope.current();
        // Distance is measured from the target's position to the scope origin, so ranking nearby
        // targets is done relative to the origin.
        return scope == null ? original.call(target, actor)
                : target.position().distanceToSqr(scope.origin());
    }

    @WrapOperation(method = "spawnMusket", remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean briraRex$spawn(ServerLevel world, Entity entity,
                                       Operation<Boolean> original) {
        TiroScope scope = TiroScope.current();
        // Binding happens before addFreshEntity, so the musket already carries its context and
        // anchor when it joins the level. A scope without a context spawns the musket unbound.
        if (scope != null && scope.context() != null)
            CelestialOrigin.bind(entity, scope.context(), scope.anchor());
        return original.call(world, entity);
    }
}
