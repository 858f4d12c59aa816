// Stand-in for Apprentice's Codex LethalAssault: summons an assault rifle that fires a short burst.
package jp.aquafactory.apprenticecodex.spell.lethalassault;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class LethalAssault extends ApprenticeSpell {
    public LethalAssault() {
        super("lethal_assault", SchoolRegistry.EVOCATION, CastType.INSTANT, 30, 5, 0, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(4F, 1F, spellLevel, caster);
    }
}
