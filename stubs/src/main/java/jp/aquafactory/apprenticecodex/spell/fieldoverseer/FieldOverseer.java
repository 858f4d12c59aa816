// Stand-in for Apprentice's Codex FieldOverseer: places a staff that attacks enemies around it with its own mana.
package jp.aquafactory.apprenticecodex.spell.fieldoverseer;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.world.entity.LivingEntity;

public class FieldOverseer extends ApprenticeSpell {
    public FieldOverseer() {
        super("field_overseer", SchoolRegistry.EVOCATION, CastType.INSTANT, 60, 5, 0, 600);
    }

    /** The cast data of a Field Overseer cast. */
    public static class FieldOverseerCastData implements ICastData {
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(4.0F, 1.0F, spellLevel, caster);
    }

    public double getRadius() {
        return 8.0;
    }

    public int getConsumeManaPerAttack(int spellLevel) {
        return 5 + Math.max(1, spellLevel);
    }

    public int getStaffMaxMana(int spellLevel) {
        return 100 + 20 * Math.max(1, spellLevel);
    }

    public int getStaffHealth(int spellLevel) {
        return 20 + 5 * Math.max(1, spellLevel);
    }

    /** How long the staff stays, in ticks. */
    public double getDuration() {
        return 1200.0;
    }
}
