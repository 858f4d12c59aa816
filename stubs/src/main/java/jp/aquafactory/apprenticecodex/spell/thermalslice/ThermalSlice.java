// Stand-in for Apprentice's Codex ThermalSlice: summons a heated katana that dashes and slashes once.
package jp.aquafactory.apprenticecodex.spell.thermalslice;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class ThermalSlice extends ApprenticeSpell {
    public ThermalSlice() {
        super("thermal_slice", SchoolRegistry.FIRE, CastType.INSTANT, 30, 5, 0, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(9F, 2F, spellLevel, caster);
    }
}
