// Stand-in for Apprentice's Codex ForceField: a holy barrier that drains mana for every hit it stops.
package jp.aquafactory.apprenticecodex.spell.forcefield;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class ForceField extends ApprenticeSpell {
    public ForceField() {
        super("force_field", SchoolRegistry.HOLY, CastType.CONTINUOUS, 10, 2, 200, 100);
    }

    /** Mana drained per blocked hit: falls with level, never below 1. */
    public static double getDrainManaPerHit(int spellLevel, LivingEntity caster) {
        return Math.max(1.0, 12.0 - Math.max(1, spellLevel));
    }
}
