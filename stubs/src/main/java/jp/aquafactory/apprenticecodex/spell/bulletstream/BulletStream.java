// Stand-in for Apprentice's Codex BulletStream: summons a minigun that fires while the spell is channelled.
package jp.aquafactory.apprenticecodex.spell.bulletstream;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class BulletStream extends ApprenticeSpell {
    public BulletStream() {
        super("bullet_stream", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 10, 2, 100, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(2F, 0.5F, spellLevel, caster);
    }
}
