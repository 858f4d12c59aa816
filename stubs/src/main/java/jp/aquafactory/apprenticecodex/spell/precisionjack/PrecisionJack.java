// Stand-in for Apprentice's Codex PrecisionJack: summons a knife that slices once, with looting and duplicate-drop bonuses for its kills.
package jp.aquafactory.apprenticecodex.spell.precisionjack;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class PrecisionJack extends ApprenticeSpell {
    public PrecisionJack() {
        super("precision_jack", SchoolRegistry.EVOCATION, CastType.INSTANT, 30, 5, 0, 300);
    }

    /** The slice's damage, the same at every level. */
    public float getDamage() {
        return 8.0F;
    }

    public int getLootingBonus(int spellLevel, LivingEntity caster) {
        return Math.max(1, spellLevel) / 2;
    }

    public int getDuplicateDropChancePercent(int spellLevel, LivingEntity caster) {
        return Math.min(100, 10 * Math.max(1, spellLevel));
    }
}
