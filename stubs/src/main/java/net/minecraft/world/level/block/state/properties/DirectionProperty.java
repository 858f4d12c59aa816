// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty: a facing block property.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String name) {
        super(name, Direction.class);
    }

    public static DirectionProperty create(String name) {
        return new DirectionProperty(name);
    }
}
