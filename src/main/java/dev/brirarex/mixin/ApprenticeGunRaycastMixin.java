/*
 * Wraps two RaycastTools entry points so that a current binding can choose the ray. Each hook
 * builds two lazy alternatives: the native ray from the given source, and a ray from the binding's
 * weapon. It passes both, together with the source, to the binding's eyeRay, which returns the
 * result. The full raycast overload consults GunBinding first and then MachineBinding; the
 * aim-assist variant consults GunBinding only.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.GunBinding;
import dev.brirarex.compat.apprentice.MachineBinding;

import java.util.function.Predicate;

import jp.aquafactory.apprenticecodex.utility.RaycastTools;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Retargets Apprentice's shared raycasts while a gun or machine binding is current. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.utility.RaycastTools", remap = false)
public abstract class ApprenticeGunRaycastMixin {

	@WrapMethod(
			method = "raycast(Lnet/minecraft/world/entity/Entity;"
					+ "Lnet/minecraft/world/phys/Vec3;"
					+ "DDDLnet/minecraft/world/level/ClipContext$Block;"
					+ "Ljava/util/function/Predicate;)"
					+ "Ljp/aquafactory/apprenticecodex/utility/RaycastTools$TargetResult;",
			remap = false)
	private static RaycastTools.TargetResult briraRex$ray(
			Entity source, Vec3 look, double blocks, double entities,
			double width, ClipContext.Block shape, Predicate<Entity> predicate,
			Operation<RaycastTools.TargetResult> original) {
		GunBinding b = GunBinding.current();
		if (b == null) {
			// Without a gun binding, fall back to the current machine binding.
			MachineBinding m = MachineBinding.current();
			// With no binding of either kind, the native raycast runs with its original arguments.
			return m == null ? original.call(source, look, blocks,
					entities, width, shape, predicate) : m.eyeRay(
					source,
					() -> original.call(source, look, blocks,
							entities, width, shape, predicate),
					() -> original.call(m.weapon,
							m.anchor.sample().direction(), blocks,
							entities, width, shape, predicate));
		}
		// The weapon-based supplier samples the anchor only if eyeRay invokes it, and it keeps the
		// caller's ranges, width, block shape and predicate.
		return b.eyeRay(source,
				() -> original.call(source, look, blocks, entities, width,
						shape, predicate),
				() -> original.call(b.weapon,
						b.anchor.sample().direction(), blocks, entities,
						width, shape, predicate));
	}

	@WrapMethod(method = "raycastFromEyeWithAimAssist", remap = false)
	private static RaycastTools.TargetResult briraRex$assist(
			Entity source, double range, double width,
			Predicate<Entity> predicate,
			Operation<RaycastTools.TargetResult> original) {
		GunBinding b = GunBinding.current();
		if (b == null) return original.call(source, range, width, predicate);
		// Only the source changes here, to the weapon; the aim-assist range, width and predicate
		// pass through unchanged.
		return b.eyeRay(source,
				() -> original.call(source, range, width, predicate),
				() -> original.call(b.weapon, range, width, predicate));
	}
}
