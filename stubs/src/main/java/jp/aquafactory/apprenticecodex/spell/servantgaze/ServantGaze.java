// Stand-in for Apprentice's Codex ServantGaze: places a staff that, for a while, shoots enemies around its owner, paying mana per attack.
package jp.aquafactory.apprenticecodex.spell.servantgaze;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class ServantGaze extends ApprenticeSpell {
    /** What the staff is set up with: level, damage per shot, attack radius and mana per attack. */
    public static class ServantGazeCastData implements ICastData {
        final int spellLevel;
        final float damage;
        final double radius;
        final int consumeManaPerAttack;

        public ServantGazeCastData(int spellLevel, float damage, double radius, int consumeManaPerAttack) {
            this.spellLevel = spellLevel;
            this.damage = damage;
            this.radius = radius;
            this.consumeManaPerAttack = consumeManaPerAttack;
        }
    }

    public ServantGaze() {
        super("servant_gaze", SchoolRegistry.HOLY, CastType.INSTANT, 60, 10, 0, 600);
    }

    /** How long the staff stays, in ticks. */
    public double getDuration() {
        return 600.0;
    }

    public int getConsumeManaPerAttack(int spellLevel) {
        return 5;
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(5.0F, 1.5F, spellLevel, caster);
    }

    public double getRadius() {
        return 12.0;
    }
}
