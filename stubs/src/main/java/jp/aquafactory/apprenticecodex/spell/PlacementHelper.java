// Stand-in for Apprentice's Codex PlacementHelper: finds where a placed spell entity (turret, staff, totem) stands on a targeted block.
package jp.aquafactory.apprenticecodex.spell;

import java.util.Optional;
import java.util.function.Function;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PlacementHelper {
    private PlacementHelper() {
    }

    /** The cell the entity stands in, the box it takes there and the point it stands on (the cell's bottom centre). */
    public record PlacementResult(BlockPos blockPos, AABB placementBox, Vec3 center) {
    }

    /**
     * The placement for the target's placement cell, or the cell above when that one is blocked;
     * empty when there is no target or neither cell leaves room for the box the factory makes at the point.
     */
    public static Optional<PlacementResult> resolve(Level level, BlockTargetData target, Function<Vec3, AABB> boxAt) {
        if (target == null || target.getPlacePos() == null) return Optional.empty();
        for (BlockPos pos : new BlockPos[] {target.getPlacePos(), target.getPlacePos().above()}) {
            Vec3 center = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            AABB box = boxAt.apply(center);
            if (level.hasChunkAt(pos) && !level.isOutsideBuildHeight(pos) && level.noCollision(box)) {
                return Optional.of(new PlacementResult(pos, box, center));
            }
        }
        return Optional.empty();
    }
}
