// Stand-in for Apprentice's Codex BlockTargetData: the block a spell aims at (hit block and face) and the cell it places into.
package jp.aquafactory.apprenticecodex.utility;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class BlockTargetData implements ICastData {
    private BlockPos hitBlockPos;
    private Direction hitFace;
    private Vec3 hitLocation;
    private BlockPos placePos;
    private Direction placeFacing;

    public void setTarget(BlockPos hitBlockPos, Direction hitFace, Vec3 hitLocation, BlockPos placePos, Direction placeFacing) {
        this.hitBlockPos = hitBlockPos;
        this.hitFace = hitFace;
        this.hitLocation = hitLocation;
        this.placePos = placePos;
        this.placeFacing = placeFacing;
    }

    public boolean hasTarget() {
        return placePos != null;
    }

    public BlockPos getHitBlockPos() {
        return hitBlockPos;
    }

    public Direction getHitFace() {
        return hitFace;
    }

    public Vec3 getHitLocation() {
        return hitLocation;
    }

    public BlockPos getPlacePos() {
        return placePos;
    }

    public Direction getPlaceFacing() {
        return placeFacing;
    }

    @Override
    public void reset() {
        hitBlockPos = null;
        hitFace = null;
        hitLocation = null;
        placePos = null;
        placeFacing = null;
    }
}
