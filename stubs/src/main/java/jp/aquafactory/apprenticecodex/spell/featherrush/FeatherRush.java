// Stand-in for Apprentice's Codex FeatherRush: summons wings that shoot feathers along the caster's look while the spell is cast.
package jp.aquafactory.apprenticecodex.spell.featherrush;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class FeatherRush extends AbstractSummonWeaponSpell<FeatherRushWingEntity> {
    public FeatherRush() {
        super("feather_rush", SchoolRegistry.NATURE, CastType.CONTINUOUS, 10, 2, 100, 200);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(2.0F, 0.5F, spellLevel, caster);
    }

    @Override
    public FeatherRushWingEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        FeatherRushWingEntity wing = new FeatherRushWingEntity(EntityRegistry.FEATHER_RUSH_WING.get(), level, entity);
        return level.addFreshEntity(wing) ? wing : null;
    }

    /** Every 4th tick of the cast, the wings shoot a feather along the caster's look. */
    @Override
    public void onCastTickWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData, FeatherRushWingEntity weapon) {
        if (weapon.tickCount % 4 != 0) return;
        FeatherRushProjectileEntity feather = new FeatherRushProjectileEntity(EntityRegistry.FEATHER_RUSH_PROJECTILE.get(), level);
        feather.setOwner(entity);
        feather.setDamage(getDamage(spellLevel, entity));
        feather.setPos(weapon.position());
        feather.setProjectileVelocity(entity.getLookAngle(), 2.0);
        level.addFreshEntity(feather);
    }
}
