// Stand-in for Apprentice's Codex TotemOfPermafrost: places a totem that chills and slows enemies around it.
package jp.aquafactory.apprenticecodex.spell.totemofpermafrost;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

/**
 * Level 4 gives a slowness amplifier of 4 / 2 = 2, capped at 3 from level 6 on.
 */
public class TotemOfPermafrost extends ApprenticeSpell {
    public TotemOfPermafrost() {
        super("totem_of_permafrost", SchoolRegistry.ICE, CastType.INSTANT, 50, 5, 0, 400);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(2.0F, 0.5F, spellLevel, caster);
    }

    protected int getSlownessAmplifier(int spellLevel, LivingEntity caster) {
        return Math.min(3, Math.max(1, spellLevel) / 2);
    }
}
