// Stand-in for Apprentice's Codex ApprenticeCodexServerConfig: server options with their defaults, settable in code.
package jp.aquafactory.apprenticecodex.config;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class ApprenticeCodexServerConfig {
    private ApprenticeCodexServerConfig() {
    }

    private static float boundBowForgeArrowManaCost = 5.0F;
    private static final Set<ResourceLocation> RIFT_HOLE_DENIED_DIMENSIONS = new HashSet<>();
    private static final Set<ResourceLocation> MIST_FORM_DENIED_BLOCKS = new HashSet<>();

    public static float boundBowForgeArrowManaCost() {
        return boundBowForgeArrowManaCost;
    }

    public static void setBoundBowForgeArrowManaCost(float cost) {
        boundBowForgeArrowManaCost = cost;
    }

    public static boolean isRiftHoleDimensionAllowed(ResourceLocation dimension) {
        return dimension != null && !RIFT_HOLE_DENIED_DIMENSIONS.contains(dimension);
    }

    public static Set<ResourceLocation> riftHoleDeniedDimensions() {
        return RIFT_HOLE_DENIED_DIMENSIONS;
    }

    public static boolean isMistFormPassableBlockDenied(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null && MIST_FORM_DENIED_BLOCKS.contains(id);
    }

    public static Set<ResourceLocation> mistFormDeniedBlocks() {
        return MIST_FORM_DENIED_BLOCKS;
    }
}
