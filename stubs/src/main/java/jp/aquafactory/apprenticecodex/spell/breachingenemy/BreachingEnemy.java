// Stand-in for Apprentice's Codex BreachingEnemy: summons a shotgun that fires one spread of pellets.
package jp.aquafactory.apprenticecodex.spell.breachingenemy;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class BreachingEnemy extends ApprenticeSpell {
    public BreachingEnemy() {
        super("breaching_enemy", SchoolRegistry.EVOCATION, CastType.INSTANT, 30, 5, 0, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(12F, 3F, spellLevel, caster);
    }
}
