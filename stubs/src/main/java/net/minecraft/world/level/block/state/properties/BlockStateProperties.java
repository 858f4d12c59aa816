// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties: shared block properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    private BlockStateProperties() {
    }

    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    /**
     * Allows every direction, unlike the game's horizontal-only property.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing");
}
