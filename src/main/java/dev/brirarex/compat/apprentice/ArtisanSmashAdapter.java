/*
 * Launches Artisan Smash from a beneficial anchor. The launcher takes its damage and splash radius
 * from the spell accessor, and the radius is increased by the augment AoE multiplier. It is placed
 * beside the anchor and tilted upward, then spawned and fired inside EffectResources.paidChildren.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeFireSmashAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmashLauncherEntity;

import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ArtisanSmashAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null) return false;
        ExecutionAnchor.Pose pose = anchor.sample();
        ArtisanSmashLauncherEntity launcher = new ArtisanSmashLauncherEntity(
                EntityRegistry.ARTISAN_SMASH_LAUNCHER.get(), ctx.world(), ctx.damageOwner());
        ApprenticeFireSmashAccess access = (ApprenticeFireSmashAccess) ctx.spell();
        launcher.setDamage(access.briraRex$damage(ctx.level(), ctx.caster()));
        launcher.setSplashRadius((float) (access.briraRex$radius(ctx.level(), ctx.caster())
                + AugmentScaling.radius(ctx.stats().getAoeMultiplier())));
        launcher.setSpeed(1.5F);
        // right is the direction crossed with up; for direction (0,0,1) it is (-1,0,0).
        Vec3 right = pose.direction().cross(new Vec3(0.0, 1.0, 0.0)).normalize();
        Vec3 origin = anchor.entity() == null
                ? pose.origin()
                : pose.origin().add(pose.direction().scale(0.5)).add(right.scale(0.7)).add(0.0, -0.25, 0.0);
        ApprenticeAnchors.place(launcher, origin, pose.direction());
        // Lowers pitch by 15 degrees, which aims higher because negative pitch points up, and
        // clamps it at -90, which is straight up.
        launcher.setXRot(Math.max(-90.0F, launcher.getXRot() - 15.0F));
        launcher.setOldPosAndRot();
        // fire is called only after the spawn succeeds; a refused spawn returns false from the
        // child action.
        return EffectResources.paidChildren(ctx, 220, () -> {
            if (!EffectResources.spawnOnce(ctx, launcher, 15)) {
                return false;
            }
            launcher.fire(ctx.world());
            return true;
        });
    }
}
