// Stand-in for Apprentice's Codex MistForm: turns the caster into mist for a while (an effect), longer with rank.
package jp.aquafactory.apprenticecodex.spell.mistform;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class MistForm extends ApprenticeSpell {
    public MistForm() {
        super("mist_form", SchoolRegistry.BLOOD, CastType.INSTANT, 40, 5, 0, 300);
    }

    /** Ticks the mist lasts: 8 seconds, 2 more per rank. */
    protected int getDuration(int spellLevel, LivingEntity caster) {
        return 160 + 40 * (Math.max(1, spellLevel) - 1);
    }
}
