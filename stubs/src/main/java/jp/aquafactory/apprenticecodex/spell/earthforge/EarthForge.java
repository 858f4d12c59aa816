// Stand-in for Apprentice's Codex EarthForge: raises earth in a square on the face of a targeted block.
package jp.aquafactory.apprenticecodex.spell.earthforge;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import java.util.ArrayList;
import java.util.List;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EarthForge extends ApprenticeSpell {
    public EarthForge() {
        super("earth_forge", SchoolRegistry.NATURE, CastType.INSTANT, 30, 3, 0, 100);
    }

    /** How far the caster reaches for the block. */
    protected double getRange(int spellLevel, LivingEntity caster) {
        return 16.0;
    }

    /** Half-width of the square, counting the centre (radius 2 is 3 by 3). */
    protected int getRadius(int spellLevel, LivingEntity caster) {
        return 1 + Math.max(1, spellLevel);
    }

    /** The cell in front of the hit face. */
    protected BlockPos resolveCenterPos(Level level, BlockPos hit, Direction face) {
        return hit.relative(face);
    }

    /** The replaceable cells of the square around centre on the face's plane. */
    protected List<BlockPos> collectPlaceablePositions(Level level, BlockPos center, Direction face, int radius) {
        List<BlockPos> positions = new ArrayList<>();
        int extent = Math.max(0, radius - 1);
        for (int a = -extent; a <= extent; a++) {
            for (int b = -extent; b <= extent; b++) {
                BlockPos pos = switch (face.getAxis()) {
                    case X -> center.offset(0, a, b);
                    case Y -> center.offset(a, 0, b);
                    case Z -> center.offset(a, b, 0);
                };
                if (level.getBlockState(pos).canBeReplaced()) positions.add(pos);
            }
        }
        return positions;
    }
}
