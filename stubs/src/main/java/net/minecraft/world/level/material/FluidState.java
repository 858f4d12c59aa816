// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: a fluid with its level in a block.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class FluidState {
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY || amount <= 0;
    }

    public boolean isSource() {
        return amount == 8;
    }

    /** The fluid surface height inside the block, 0..1. */
    public float getHeight(Level level, BlockPos pos) {
        return isEmpty() ? 0.0F : amount / 9.0F;
    }

}
