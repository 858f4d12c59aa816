// Stand-in for Apprentice's Codex GracedRain: a channelled rain cloud that heals allies and grows plants beneath it.
package jp.aquafactory.apprenticecodex.spell.gracedrain;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class GracedRain extends ApprenticeSpell {
    public GracedRain() {
        super("graced_rain", SchoolRegistry.NATURE, CastType.CONTINUOUS, 30, 3, 100, 200);
    }

    protected float getHealAmount(int spellLevel, LivingEntity caster) {
        return scaled(1.0F, 0.5F, spellLevel, caster);
    }

    protected int getEffectRadiusBlocks(int spellLevel, LivingEntity caster) {
        return 2 + Math.max(1, spellLevel) / 2;
    }

    protected int getGrowthIntervalTicks(int spellLevel, LivingEntity caster) {
        return Math.max(10, 60 - 5 * Math.max(1, spellLevel));
    }
}
