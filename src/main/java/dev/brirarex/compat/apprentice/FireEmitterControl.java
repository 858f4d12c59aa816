/*
 * Hooks for a fire emitter: mark it as attacking, or emit from a muzzle position for an owner.
 */
package dev.brirarex.compat.apprentice;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public interface FireEmitterControl {
    void briraRex$attacking();
    void briraRex$emit(ServerLevel world, LivingEntity owner, Vec3 muzzle);
}
