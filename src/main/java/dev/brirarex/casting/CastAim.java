package dev.brirarex.casting;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * One sample of where a cast comes from and where it points. The actor is the anchor entity's id,
 * or null for a positional anchor.
 */
public record CastAim(Vec3 origin, Vec3 direction, UUID actor) {
}
