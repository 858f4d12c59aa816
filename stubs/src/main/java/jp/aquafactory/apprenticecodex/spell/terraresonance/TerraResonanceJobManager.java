// Stand-in for Apprentice's Codex TerraResonanceJobManager: the running Terra Resonance pulses and ore searches of each level.
package jp.aquafactory.apprenticecodex.spell.terraresonance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class TerraResonanceJobManager {
    /** A resonance pulse sent out from the hit face. */
    public record Pulse(BlockPos pos, Direction face, long startGameTime) {
    }

    /** An ore search into the block behind the face, with the ores it found. */
    public record Search(UUID playerId, BlockPos origin, Direction face, int range, List<BlockPos> ores) {
    }

    private static final Map<ServerLevel, List<Record>> JOBS = new WeakHashMap<>();

    private TerraResonanceJobManager() {
    }

    public static synchronized void startPulsePair(ServerLevel level, BlockTargetData target) {
        JOBS.computeIfAbsent(level, l -> new ArrayList<>())
                .add(new Pulse(target.getHitBlockPos(), target.getHitFace(), level.getGameTime()));
    }

    /** Searches range blocks deep (a 3 by 3 section) behind the face for ores. */
    public static synchronized void startSearch(ServerLevel level, ServerPlayer player, BlockPos origin, Direction face, int range) {
        Direction inward = face.getOpposite();
        List<BlockPos> ores = new ArrayList<>();
        for (int depth = 0; depth < range; depth++) {
            BlockPos layer = origin.relative(inward, depth);
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    BlockPos pos = switch (face.getAxis()) {
                        case X -> layer.offset(0, a, b);
                        case Y -> layer.offset(a, 0, b);
                        case Z -> layer.offset(a, b, 0);
                    };
                    ResourceLocation id = level.getBlockState(pos).getBlock().getRegistryName();
                    if (id != null && id.getPath().endsWith("_ore")) ores.add(pos.immutable());
                }
            }
        }
        JOBS.computeIfAbsent(level, l -> new ArrayList<>()).add(new Search(player.getUUID(), origin, face, range, List.copyOf(ores)));
    }

    public static synchronized List<Record> jobs(ServerLevel level) {
        return List.copyOf(JOBS.getOrDefault(level, List.of()));
    }
}
