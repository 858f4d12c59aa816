package dev.brirarex.mixin;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for a native projectile's hit handling, so a trajectory that drives the projectile can
 * report where it hit.
 */
@Mixin(Projectile.class)
public interface NativeProjectileHitAccess {
    /**
     * Runs the projectile's native onHit for a hit reported from outside its own flight.
     */
    @Invoker("onHit")
    void briraRex$hit(HitResult hit);
}
