// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block kind with its default state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block extends BlockBehaviour {
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        // The default state has no properties here, whereas the game builds it from the block's
        // state definition.
        this.defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public boolean isAir() {
        return properties.air;
    }

    public boolean hasCollision() {
        return properties.hasCollision;
    }

    public boolean isReplaceable() {
        return properties.replaceable;
    }

    public float getDestroyTime() {
        return properties.destroyTime;
    }

    /** Whether the state may stay at pos; a plain block survives anywhere. */
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public ResourceLocation getRegistryName() {
        return BuiltInRegistries.BLOCK.getKey(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = getRegistryName();
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
