// Stand-in for Apprentice's Codex HealingBloomPlacementHelper: where a healing bloom can grow: a free cell on solid ground.
package jp.aquafactory.apprenticecodex.spell.healingbloom;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HealingBloomPlacementHelper {
    private HealingBloomPlacementHelper() {
    }

    /** The cell a bloom takes, the point it stands on and the box it fills. */
    public static class PlacementResult {
        private final BlockPos blockPos;
        private final Vec3 center;
        private final AABB placementBox;

        public PlacementResult(BlockPos blockPos, Vec3 center, AABB placementBox) {
            this.blockPos = blockPos;
            this.center = center;
            this.placementBox = placementBox;
        }

        public BlockPos blockPos() {
            return blockPos;
        }

        public Vec3 center() {
            return center;
        }

        public AABB placementBox() {
            return placementBox;
        }
    }

    /** The placement in the cell at pos: it must be replaceable and stand on a block that is not. */
    public static Optional<PlacementResult> resolve(Level level, BlockPos pos) {
        if (pos == null || !level.getBlockState(pos).canBeReplaced() || level.getBlockState(pos.below()).canBeReplaced())
            return Optional.empty();
        Vec3 center = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return Optional.of(new PlacementResult(pos.immutable(), center,
                new AABB(center.x - 0.4, center.y, center.z - 0.4, center.x + 0.4, center.y + 0.9, center.z + 0.4)));
    }
}
