/*
 * Gives non-player living entities under mist form slowed falling, the ability to stand on fluid
 * surfaces, and mist particles. A weak map shared by canStand and tick records, per actor, the
 * tick until which standing stays blocked after touching fluid. Entries are dropped when the
 * effect ends or the block expires, and the weak keys let unloaded entities be collected.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.platform.Locations;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Vector3f;

public final class MistActors {
	private static final ResourceLocation EFFECT = Locations.id("apprenticecodex", "mist_form");
	/**
	 * Maps each actor to the last tickCount at which standing is still blocked after its box
	 * overlapped fluid.
	 */
	private static final Map<LivingEntity, Integer> SUBMERGED = new WeakHashMap<>();
	private static final DustParticleOptions MIST = new DustParticleOptions(new Vector3f(0.88F, 0.98F, 1F), 0.85F);

	public static boolean active(Entity entity) {
		// Players never count, and neither does any entity while the registry lacks the mist_form
		// id.
		return entity instanceof LivingEntity actor
			&& !(actor instanceof Player)
			&& BuiltInRegistries.MOB_EFFECT.containsKey(EFFECT)
			&& MistPlatform.active(actor);
	}

	public static boolean canStand(LivingEntity actor) {
		if (!active(actor) || actor.isShiftKeyDown() || actor.isSpectator() || actor.isPassenger()) return false;
		// The tiny deflate keeps a box edge lying exactly on a block boundary from reaching into
		// the next block.
		AABB box = actor.getBoundingBox().deflate(0.0001D);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
			for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
				for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
					pos.set(x, y, z);
					FluidState fluid = actor.level().getFluidState(pos);
					// A fluid overlaps only if its height in that block reaches above the box
					// bottom; overlapping renews a 20-tick block, so an actor in fluid at tick 100
					// cannot stand through tick 120.
					if (!fluid.isEmpty() && box.maxY > y && box.minY < y + fluid.getHeight(actor.level(), pos)) {
						SUBMERGED.put(actor, actor.tickCount + 20);
						return false;
					}
				}
			}
		}
		Integer until = SUBMERGED.get(actor);
		if (until != null && actor.tickCount <= until) return false;
		// Reached only after the block has expired, so the stale entry is cleared.
		SUBMERGED.remove(actor);
		return true;
	}

	public static void tick(LivingEntity actor) {
		if (!active(actor)) {
			SUBMERGED.remove(actor);
			return;
		}
		// Airborne actors that are not gliding or riding fall no faster than 0.08 per tick and
		// take no fall damage.
		if (!actor.onGround() && !actor.isFallFlying() && !actor.isPassenger()) {
			Vec3 velocity = actor.getDeltaMovement();
			if (velocity.y < -0.08D) actor.setDeltaMovement(velocity.x, -0.08D, velocity.z);
			actor.fallDistance = 0F;
		}
		if (canStand(actor)) {
			AABB box = actor.getBoundingBox();
			BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
			double surface = Double.NEGATIVE_INFINITY;
			// The scan covers blocks just under the feet, inset 0.05 horizontally so that grazing
			// a neighbour column does not count, and keeps the highest top of any fluid block
			// without a collision shape.
			for (int x = Mth.floor(box.minX + 0.05D); x <= Mth.floor(box.maxX - 0.05D); x++) {
				for (int y = Mth.floor(box.minY - 0.18D); y <= Mth.floor(box.minY + 0.08D); y++) {
					for (int z = Mth.floor(box.minZ + 0.05D); z <= Mth.floor(box.maxZ - 0.05D); z++) {
						pos.set(x, y, z);
						BlockState block = actor.level().getBlockState(pos);
						if (!block.getFluidState().isEmpty() && block.getCollisionShape(actor.level(), pos, CollisionContext.empty()).isEmpty()) {
							surface = Math.max(surface, y + 1D);
						}
					}
				}
			}
			// With no fluid found, the surface stays negative infinity, so target is not finite
			// and nothing snaps.
			double target = surface + 0.02D;
			// The actor snaps only within 0.35 below to 0.65 above the target; water topped at 64
			// gives target 64.02, so an actor at 63.8 is lifted to 64.02.
			if (Double.isFinite(target) && actor.getY() >= target - 0.35D && actor.getY() <= target + 0.65D) {
				if (actor.getY() < target - 0.00001D) actor.setPos(actor.getX(), target, actor.getZ());
				Vec3 velocity = actor.getDeltaMovement();
				if (velocity.y < 0D) actor.setDeltaMovement(velocity.x, 0D, velocity.z);
				actor.setOnGround(true);
				actor.fallDistance = 0F;
			}
		}
		// Particles are sent only on the server and on even ticks, two per send, spread over the
		// box footprint.
		if (actor.level() instanceof ServerLevel world && actor.tickCount % 2 == 0) {
			AABB box = actor.getBoundingBox();
			RandomSource random = actor.getRandom();
			for (int i = 0; i < 2; i++) {
				world.sendParticles(
					MIST,
					Mth.lerp(random.nextDouble(), box.minX, box.maxX),
					actor.getY() + 0.1D + random.nextDouble() * Math.min(1.1D, box.getYsize() * 0.65D),
					Mth.lerp(random.nextDouble(), box.minZ, box.maxZ),
					1,
					0.08D,
					0.03D,
					0.08D,
					0.002D
				);
			}
		}
	}

	private MistActors() {
	}
}
