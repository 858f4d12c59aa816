// Stand-in for Apprentice's Codex Shiden: summons a katana that slashes once.
package jp.aquafactory.apprenticecodex.spell.shiden;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class Shiden extends ApprenticeSpell {
    public Shiden() {
        super("shiden", SchoolRegistry.LIGHTNING, CastType.INSTANT, 30, 5, 0, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(10F, 2.5F, spellLevel, caster);
    }

    /** How much of the damage goes through blocks in the way. */
    public float getBlockPenetrationDamageMultiplier(int spellLevel) {
        return Math.min(1.0F, 0.4F + 0.1F * Math.max(1, spellLevel));
    }
}
