// Stand-in for Minecraft's net.minecraft.world.entity.EntitySelector: common entity filters.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    private EntitySelector() {
    }

    public static final Predicate<Entity> NO_SPECTATORS = e -> !e.isSpectator();
}
