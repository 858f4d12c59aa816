// Stand-in for Apprentice's Codex LightningArrow: shoots an arrow of lightning.
package jp.aquafactory.apprenticecodex.spell.lightningarrow;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class LightningArrow extends ApprenticeSpell {
    public LightningArrow() {
        super("lightning_arrow", SchoolRegistry.LIGHTNING, CastType.INSTANT, 25, 3, 0, 100);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(7.0F, 1.5F, spellLevel, caster);
    }

    public double getSpeed() {
        return 3.0;
    }

    public double getRange() {
        return 64.0;
    }
}
