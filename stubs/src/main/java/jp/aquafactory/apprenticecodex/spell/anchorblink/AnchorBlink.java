// Stand-in for Apprentice's Codex AnchorBlink: throws a dagger the caster can blink to, hurting what it hits.
package jp.aquafactory.apprenticecodex.spell.anchorblink;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class AnchorBlink extends ApprenticeSpell {
    public AnchorBlink() {
        super("anchor_blink", SchoolRegistry.ENDER, CastType.INSTANT, 30, 5, 0, 200);
    }

    protected float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(4.0F, 1.0F, spellLevel, caster);
    }

    /** Launch speed of the dagger, blocks per tick. */
    protected float getSpeed() {
        return 2.0F;
    }

    /** How far the dagger may fly and still anchor a blink. */
    protected float getAnchorEstablishmentRange(int spellLevel, LivingEntity caster) {
        return 16.0F + 4.0F * (Math.max(1, spellLevel) - 1);
    }
}
