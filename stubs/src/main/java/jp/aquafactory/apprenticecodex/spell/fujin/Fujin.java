// Stand-in for Apprentice's Codex Fujin: summons a katana that throws wind slashes while the spell is channelled.
package jp.aquafactory.apprenticecodex.spell.fujin;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class Fujin extends ApprenticeSpell {
    public Fujin() {
        super("fujin", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 15, 3, 100, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(6F, 1.5F, spellLevel, caster);
    }
}
