package dev.brirarex.platform;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RayClips {
	private RayClips() {}

	/** Block clip from start to end against collision shapes, ignoring fluids, on behalf of owner. */
	public static HitResult trace(Level level, Entity owner, Vec3 start, Vec3 end) {
		return level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
	}
}
