// Stand-in for Apprentice's Codex FrostRune: places a rune trap that bursts with frost on the first enemy near it.
package jp.aquafactory.apprenticecodex.spell.frostrune;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class FrostRune extends ApprenticeSpell {
    public FrostRune() {
        super("frost_rune", SchoolRegistry.ICE, CastType.INSTANT, 25, 5, 0, 100);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(6.0F, 2.0F, spellLevel, caster);
    }

    /** Ticks the rune stays armed. */
    protected int getSurviveTick(int spellLevel, LivingEntity caster) {
        return 1200;
    }
}
