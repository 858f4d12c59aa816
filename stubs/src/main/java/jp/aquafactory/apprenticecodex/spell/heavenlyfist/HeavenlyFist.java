// Stand-in for Apprentice's Codex HeavenlyFist: a fist falls from the sky onto a point, hurting and pressing what is under it.
package jp.aquafactory.apprenticecodex.spell.heavenlyfist;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class HeavenlyFist extends ApprenticeSpell {
    public HeavenlyFist() {
        super("heavenly_fist", SchoolRegistry.NATURE, CastType.INSTANT, 60, 5, 0, 300);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(10.0F, 2.0F, spellLevel, caster);
    }

    protected float getRadius(int spellLevel, LivingEntity caster) {
        return 2.0F + 0.5F * (Math.max(1, spellLevel) - 1);
    }

    /** How many items one landing may press. */
    protected int getPressProcessCapacity(int spellLevel, LivingEntity caster) {
        return 8 * Math.max(1, spellLevel);
    }
}
