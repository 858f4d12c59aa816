// Stand-in for Apprentice's Codex BoundSword: binds a magic sword to the player's hand.
package jp.aquafactory.apprenticecodex.spell.boundsword;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class BoundSword extends ApprenticeSpell {
    public BoundSword() {
        super("bound_sword", SchoolRegistry.EVOCATION, CastType.INSTANT, 50, 5, 0, 600);
    }

    public float getWeaponDamage(int spellLevel, LivingEntity caster) {
        return scaled(5.0F, 1.0F, spellLevel, caster);
    }

    /** How long the sword stays bound, in ticks. */
    public int getDuration(int spellLevel) {
        return 1200 + 200 * Math.max(1, spellLevel);
    }
}
