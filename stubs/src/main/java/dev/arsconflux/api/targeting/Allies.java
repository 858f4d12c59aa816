// Replaces the dev.arsconflux.api library's Allies (a working stand-in): plain ally rules for casts.
package dev.arsconflux.api.targeting;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Allies: the same entity, or both lead up the same owner chain (a shot projectile, a cloud, an Iron's
 * summon belongs to its owner), so an owner and what it owns are allies, and so are two things one owner owns.
 */
public final class Allies {
    private static final int MAX_CHAIN = 8;

    public static boolean areAllies(Entity actor, Entity other) {
        if (actor == null || other == null) return false;
        return actor == other || root(actor) == root(other);
    }

    private static Entity root(Entity entity) {
        Entity current = entity;
        for (int i = 0; i < MAX_CHAIN; i++) {
            Entity owner = owner(current);
            if (owner == null || owner == current) break;
            current = owner;
        }
        return current;
    }

    private static Entity owner(Entity entity) {
        if (entity instanceof Projectile projectile) return projectile.getOwner();
        if (entity instanceof AreaEffectCloud cloud) return cloud.getOwner();
        UUID summoner = SummonManager.getOwner(entity);
        return summoner != null && entity.level() instanceof ServerLevel world ? world.getEntity(summoner) : null;
    }

    private Allies() {
    }
}
