/*
 * Hooks three steps of Force Field's defense event so that a holy defense of kind FIELD can stand
 * in for the native field. While HolyDefenses.get returns a defense for the actor, that defense's
 * magic data replaces the player's. Its interceptPayment also replaces the mana drain.
 * HolyDefenses.current() is checked separately: a FIELD execution for the same actor that get does
 * not return suppresses the drain, and one that is not active blocks neutralization.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.HolyDefenseAdapter;
import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.HolyDefenses;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

/** Routes Force Field's magic data, mana drain and interception through the active holy defense. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.forcefield.ForceFieldDefenseEvent",
		remap = false)
public abstract class ApprenticeForceFieldBridgeMixin {

	@WrapOperation(
			method = "getActiveForceField",
			at = @At(value = "INVOKE",
					target = "Lio/redspace/ironsspellbooks/api/magic/MagicData;"
							+ "getPlayerMagicData(Lnet/minecraft/world/entity/LivingEntity;)"
							+ "Lio/redspace/ironsspellbooks/api/magic/MagicData;"),
			remap = false)
	private static MagicData briraRex$data(
			LivingEntity actor, Operation<MagicData> original) {
		HolyDefenseExecution defense =
				HolyDefenses.get(actor, HolyDefenseAdapter.Kind.FIELD);
		// With no FIELD defense for this actor, the player's own magic data is looked up as usual.
		return defense == null ? original.call(actor) : defense.data();
	}

	@WrapMethod(method = "drainManaOnIntercept", remap = false)
	private static void briraRex$pay(
			LivingEntity actor, @Coerce Object nativeField, Operation<Void> original) {
		HolyDefenseExecution defense =
				HolyDefenses.get(actor, HolyDefenseAdapter.Kind.FIELD);
		if (defense == null) {
			HolyDefenseExecution current = HolyDefenses.current();
			if (current != null
					&& current.actor() == actor
					&& current.kind() == HolyDefenseAdapter.Kind.FIELD) {
				// The current execution is a FIELD one for this actor even though get returned
				// none, so no mana is drained at all.
				return;
			}
			original.call(actor, nativeField);
			return;
		}
		// A defense is present, so the defense is charged instead and the native drain never runs.
		defense.interceptPayment();
	}

	@WrapMethod(
			method = "neutralizeProjectile(Lnet/minecraft/world/entity/LivingEntity;"
					+ "Ljp/aquafactory/apprenticecodex/spell/forcefield/"
					+ "ForceFieldDefenseEvent$ActiveForceField;"
					+ "Lnet/minecraft/world/entity/projectile/Projectile;"
					+ "Lnet/minecraft/world/phys/Vec3;"
					+ "Lnet/minecraft/world/entity/Entity;"
					+ "Z)Z",
			remap = false)
	private static boolean briraRex$stopInterceptions(
			LivingEntity actor,
			@Coerce Object field,
			Projectile projectile,
			Vec3 point,
			Entity attacker,
			boolean respond,
			Operation<Boolean> original) {
		HolyDefenseExecution current = HolyDefenses.current();
		if (current != null
				&& current.kind() == HolyDefenseAdapter.Kind.FIELD
				&& current.actor() == actor
				&& !current.active()) {
			// An inactive FIELD execution for this actor skips the native neutralization and
			// reports false.
			return false;
		}
		return original.call(actor, field, projectile, point, attacker, respond);
	}
}
