// Stand-in for Apprentice's Codex EarthForgeJob: raises earth (stone) at the chosen cells in front of a face, one cell per tick.
package jp.aquafactory.apprenticecodex.spell.earthforge;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

public class EarthForgeJob {
    private final ServerPlayer player;
    private final BlockPos center;
    private final List<BlockPos> positions;
    private final Direction face;
    private final long startTime;
    private int next;

    public EarthForgeJob(ServerPlayer player, BlockPos center, List<BlockPos> positions, Direction face, long startTime) {
        this.player = player;
        this.center = center;
        this.positions = new ArrayList<>(positions);
        this.face = face;
        this.startTime = startTime;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public BlockPos getCenter() {
        return center;
    }

    public List<BlockPos> getPositions() {
        return positions;
    }

    public Direction getFace() {
        return face;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isDone() {
        return next >= positions.size();
    }

    /** Raises stone at the next cell (one step out of the face) when that cell is free. */
    public void tick(ServerLevel level) {
        if (isDone()) return;
        BlockPos cell = positions.get(next++).relative(face);
        if (level.getBlockState(cell).canBeReplaced()) level.setBlockAndUpdate(cell, Blocks.STONE.defaultBlockState());
    }
}
