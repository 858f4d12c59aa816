/*
 * Static helpers that report whether an entity is an effect resource registered under the servant
 * gaze id, and which living entity to credit for its damage: the damage owner from the entity's
 * spell power profile when there is one, otherwise the caller's fallback.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.SpellPower;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.platform.Locations;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ServantGazeSupport {
    private static final ResourceLocation ID =
            Locations.id("apprenticecodex:servant_gaze");

    public static boolean managed(Entity entity) {
        return EffectResources.managed(entity, ID);
    }

    public static LivingEntity damageOwner(Entity entity, LivingEntity fallback) {
        SpellPower.Profile profile = SpellPower.profile(entity);
        return profile != null && profile.damageOwner() != null
                ? profile.damageOwner() : fallback;
    }

    private ServantGazeSupport() {}
}
