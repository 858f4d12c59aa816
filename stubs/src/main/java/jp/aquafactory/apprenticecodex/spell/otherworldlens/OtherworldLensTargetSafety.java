// Stand-in for Apprentice's Codex OtherworldLensTargetSafety: whether a viewer may open the lens on a targeted block.
package jp.aquafactory.apprenticecodex.spell.otherworldlens;

import java.util.Optional;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class OtherworldLensTargetSafety {
    private OtherworldLensTargetSafety() {
    }

    /** The target, when it is a solid block in a loaded cell within range of the viewer's eyes and its face is open. */
    public static Optional<BlockTargetData> validate(Level level, LivingEntity viewer, BlockTargetData target, double range) {
        if (target == null || !target.hasTarget() || !level.hasChunkAt(target.getHitBlockPos())
                || level.getBlockState(target.getHitBlockPos()).isAir()
                || !level.getBlockState(target.getPlacePos()).canBeReplaced()
                || viewer.getEyePosition().distanceTo(target.getHitLocation()) > range) return Optional.empty();
        return Optional.of(target);
    }
}
