// Stand-in for Apprentice's Codex SlashBlade: summons a katana that slashes once.
package jp.aquafactory.apprenticecodex.spell.slashblade;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class SlashBlade extends ApprenticeSpell {
    public SlashBlade() {
        super("slash_blade", SchoolRegistry.EVOCATION, CastType.INSTANT, 30, 5, 0, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(8F, 2F, spellLevel, caster);
    }

    /** How much of the damage goes through blocks in the way. */
    public float getBlockPenetrationDamageMultiplier(int spellLevel) {
        return Math.min(1.0F, 0.4F + 0.1F * Math.max(1, spellLevel));
    }
}
