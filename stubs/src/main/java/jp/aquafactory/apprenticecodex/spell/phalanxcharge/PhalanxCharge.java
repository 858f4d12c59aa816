// Stand-in for Apprentice's Codex PhalanxCharge: a guard stance with summoned weaponry that thrusts forward when the stance ends.
package jp.aquafactory.apprenticecodex.spell.phalanxcharge;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class PhalanxCharge extends AbstractSummonWeaponSpell<PhalanxWeaponryEntity> {
    public PhalanxCharge() {
        super("phalanx_charge", SchoolRegistry.HOLY, CastType.CONTINUOUS, 30, 5, 100, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(8.0F, 2.0F, spellLevel, caster);
    }

    /** Raises the weaponry in front of the entity and puts it into the phalanx stance. */
    @Override
    public PhalanxWeaponryEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        PhalanxWeaponryEntity weapon = new PhalanxWeaponryEntity(EntityRegistry.PHALANX_WEAPONRY.get(), level, entity);
        weapon.setDamage(getDamage(spellLevel, entity));
        weapon.setStandby();
        level.addFreshEntity(weapon);
        entity.addEffect(new MobEffectInstance(EffectRegistry.PHALANX_STANCE, getCastTime(spellLevel) + 20));
        return weapon;
    }

    /** A finished stance thrusts the weaponry forward; either way the stance ends and the weaponry goes. */
    @Override
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, PhalanxWeaponryEntity weapon) {
        if (!cancelled) weapon.slash(level);
        entity.removeEffect(EffectRegistry.PHALANX_STANCE);
        return CompleteCastTypes.RELEASE_WEAPON;
    }
}
