// Stand-in for Apprentice's Codex HealingBloom: plants a bloom that heals allies around it and grows fruit.
package jp.aquafactory.apprenticecodex.spell.healingbloom;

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

    public int getEffectRange(int spellLevel) {
        return 3 + Math.max(1, spellLevel) / 2;
    }

    public int getBloomMaxHealth(int spellLevel) {
        return 20 + 5 * Math.max(1, spellLevel);
    }

    public int getFruitGrowthInterval(int spellLevel) {
        return Math.max(20, 200 - 10 * Math.max(1, spellLevel));
    }
}
