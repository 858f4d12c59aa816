// Stand-in for Apprentice's Codex HealingBloom: plants a bloom that heals allies around it and grows fruit.
package jp.aquafactory.apprenticecodex.spell.healingbloom;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.core.BlockPos;

public class HealingBloom extends ApprenticeSpell {
    public HealingBloom() {
        super("healing_bloom", SchoolRegistry.NATURE, CastType.INSTANT, 50, 5, 0, 600);
    }

    /** The cast data of a Healing Bloom cast: where the bloom goes. */
    public static class HealingBloomCastData implements ICastData {
        private BlockPos position;

        public BlockPos getPosition() {
            return position;
        }

        public void setPosition(BlockPos position) {
            this.position = position;
        }

        @Override
        public void reset() {
            position = null;
        }
    }

    /** Where the bloom of the cast data's position goes, if it can grow there. */
    protected Optional<HealingBloomPlacementHelper.PlacementResult> restorePlacement(Level level, MagicData magicData) {
        return magicData != null && magicData.getAdditionalCastData() instanceof HealingBloomCastData data
                ? HealingBloomPlacementHelper.resolve(level, data.getPosition()) : Optional.empty();
    }

    /** Blocks around the bloom that it heals. */
    protected int getRange(int spellLevel, LivingEntity caster) {
        return 3 + Math.max(1, spellLevel) / 2;
    }

    protected int getBloomHealth(int spellLevel, LivingEntity caster) {
        return 20 + 5 * Math.max(1, spellLevel);
    }

    /** Ticks between two fruits. */
    protected int getMatureIntervalTick(int spellLevel, LivingEntity caster) {
        return Math.max(20, 200 - 10 * Math.max(1, spellLevel));
    }
}
