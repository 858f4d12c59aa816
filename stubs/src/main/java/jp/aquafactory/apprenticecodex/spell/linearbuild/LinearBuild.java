// Stand-in for Apprentice's Codex LinearBuild: builds a straight line of blocks from the targeted face.
package jp.aquafactory.apprenticecodex.spell.linearbuild;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;

public class LinearBuild extends ApprenticeSpell {
    public LinearBuild() {
        super("linear_build", SchoolRegistry.EVOCATION, CastType.INSTANT, 20, 2, 0, 40);
    }

    /** The cast data of a Linear Build cast: the block and face the line starts from. */
    public static class LinearBuildCastData implements ICastData {
        private BlockPos position;
        private Direction face;

        public BlockPos getPosition() {
            return position;
        }

        public Direction getFace() {
            return face;
        }

        public void setTarget(BlockPos position, Direction face) {
            this.position = position;
            this.face = face;
        }

        @Override
        public void reset() {
            position = null;
            face = null;
        }
    }

    /** Mana each block of the line costs beyond the cast. */
    protected int getAdditionalPlaceManaCost(LivingEntity caster) {
        return 2;
    }

    /** Whether pos lies within reach of the caster on every axis. */
    protected boolean isWithinAxisRange(LivingEntity caster, BlockPos pos) {
        BlockPos at = caster.blockPosition();
        return Math.abs(pos.getX() - at.getX()) <= 8 && Math.abs(pos.getY() - at.getY()) <= 8 && Math.abs(pos.getZ() - at.getZ()) <= 8;
    }

    /** Blocks the line reaches at this level. */
    public int getLength(int spellLevel) {
        return 4 + 2 * Math.max(1, spellLevel);
    }
}
