// Stand-in for Apprentice's Codex DualAcrobat: summons a pair of SMGs that fire while the spell is channelled.
package jp.aquafactory.apprenticecodex.spell.dualacrobat;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class DualAcrobat extends ApprenticeSpell {
    public DualAcrobat() {
        super("dual_acrobat", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 10, 2, 100, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(3F, 0.5F, spellLevel, caster);
    }
}
