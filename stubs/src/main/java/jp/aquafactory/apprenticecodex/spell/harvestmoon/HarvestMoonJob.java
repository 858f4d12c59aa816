// Stand-in for Apprentice's Codex HarvestMoonJob: a harvest of the plants (replaceable, non-air blocks) within range of a centre, one layer per tick.
package jp.aquafactory.apprenticecodex.spell.harvestmoon;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HarvestMoonJob {
    private final UUID casterUuid;
    private final BlockPos center;
    private final int range;
    private int layer;
    private int harvested;

    public HarvestMoonJob(UUID casterUuid, BlockPos center, double range) {
        this.casterUuid = casterUuid;
        this.center = center;
        this.range = (int) Math.ceil(range);
        this.layer = -this.range;
    }

    public UUID getCasterUuid() {
        return casterUuid;
    }

    public BlockPos getCenter() {
        return center;
    }

    public int getHarvested() {
        return harvested;
    }

    public boolean isDone() {
        return layer > range;
    }

    public void tick(ServerLevel level) {
        if (isDone()) return;
        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                BlockPos pos = center.offset(x, layer, z);
                BlockState state = level.getBlockState(pos);
                if (!state.isAir() && state.canBeReplaced() && level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState())) harvested++;
            }
        }
        layer++;
    }
}
