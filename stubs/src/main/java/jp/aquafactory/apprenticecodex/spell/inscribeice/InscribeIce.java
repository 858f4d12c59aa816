// Stand-in for Apprentice's Codex InscribeIce: inscribes ice daggers that are thrown one after another and burst.
package jp.aquafactory.apprenticecodex.spell.inscribeice;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class InscribeIce extends ApprenticeSpell {
    public InscribeIce() {
        super("inscribe_ice", SchoolRegistry.ICE, CastType.INSTANT, 25, 3, 0, 160);
    }

    public int getProjectileCount(int spellLevel, LivingEntity caster) {
        return 2 + Math.max(1, spellLevel) / 2;
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(4.0F, 1.0F, spellLevel, caster);
    }

    public float getBurstDamage(int spellLevel, LivingEntity caster) {
        return scaled(2.0F, 0.5F, spellLevel, caster);
    }
}
