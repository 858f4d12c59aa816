package dev.brirarex.mixin;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for a projectile's own hit handling, used to hand an Ars-reported hit to the alchemy
 * and Echo Arrow projectiles.
 */
@Mixin(Projectile.class)
public interface AlchemyProjectileAccess {
    /**
     * Runs the projectile's native onHit, which dispatches to its entity or block hit.
     */
    @Invoker("onHit")
    void briraRex$nativeHit(HitResult hit);
}
