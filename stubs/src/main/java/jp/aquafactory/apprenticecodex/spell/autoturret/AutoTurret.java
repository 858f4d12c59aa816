// Stand-in for Apprentice's Codex AutoTurret: places a turret that shoots nearby enemies and can be restocked with mana.
package jp.aquafactory.apprenticecodex.spell.autoturret;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class AutoTurret extends ApprenticeSpell {
    public AutoTurret() {
        super("auto_turret", SchoolRegistry.EVOCATION, CastType.INSTANT, 60, 5, 0, 600);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(3.0F, 0.5F, spellLevel, caster);
    }

    /** Bullets the turret holds when stocked. */
    protected int getProjectileCount(int spellLevel, LivingEntity caster) {
        return 20 + 5 * Math.max(1, spellLevel);
    }

    protected int getTurretHealth(int spellLevel) {
        return 20 + 4 * Math.max(1, spellLevel);
    }

    /** Mana one restock of the turret costs. */
    public int getRestockManaCost(int spellLevel) {
        return 10 + 5 * Math.max(1, spellLevel);
    }
}
