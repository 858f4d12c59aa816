// Stand-in for Apprentice's Codex ArcherMultiple: summons bows that shoot at the caster's target for a while.
package jp.aquafactory.apprenticecodex.spell.archermultiple;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class ArcherMultiple extends ApprenticeSpell {
    public ArcherMultiple() {
        super("archer_multiple", SchoolRegistry.EVOCATION, CastType.INSTANT, 40, 5, 0, 400);
    }

    /** How long the bows stay, in ticks. */
    public double getDuration() {
        return 400.0;
    }

    /** How many bows are summoned. */
    public int getSummonCount() {
        return 3;
    }

    /** Damage of each arrow. */
    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(4.0F, 1.0F, spellLevel, caster);
    }
}
