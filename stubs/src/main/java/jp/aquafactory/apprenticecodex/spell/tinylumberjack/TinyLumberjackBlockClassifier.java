// Stand-in for Apprentice's Codex TinyLumberjackBlockClassifier: tells tree trunks (logs, wood, stems, hyphae) by their block id.
package jp.aquafactory.apprenticecodex.spell.tinylumberjack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class TinyLumberjackBlockClassifier {
    private TinyLumberjackBlockClassifier() {
    }

    public static boolean isLog(BlockState state) {
        if (state == null || state.isAir()) return false;
        ResourceLocation id = state.getBlock().getRegistryName();
        if (id == null) return false;
        String path = id.getPath();
        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae");
    }
}
