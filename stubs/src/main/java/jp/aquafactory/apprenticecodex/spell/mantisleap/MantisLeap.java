// Stand-in for Apprentice's Codex MantisLeap: summons a blade, then leaps the caster forward while the blade cuts what it passes.
package jp.aquafactory.apprenticecodex.spell.mantisleap;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class MantisLeap extends AbstractSummonWeaponSpell<MantisLeapBladeEntity> {
    static final int LEAP_TICKS = 10;

    public MantisLeap() {
        super("mantis_leap", SchoolRegistry.NATURE, CastType.INSTANT, 40, 5, 0, 160);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(6.0F, 1.5F, spellLevel, caster);
    }

    @Override
    public MantisLeapBladeEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        MantisLeapBladeEntity blade = new MantisLeapBladeEntity(EntityRegistry.MANTIS_LEAP_BLADE.get(), level, entity);
        blade.setDamage(getDamage(spellLevel, entity));
        blade.setStandby();
        level.addFreshEntity(blade);
        return blade;
    }

    /** Starts the leap: the caster is thrown along its look and the blade follows it for LEAP_TICKS. */
    @Override
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, MantisLeapBladeEntity weapon) {
        if (cancelled || weapon.isRemoved()) return CompleteCastTypes.RELEASE_WEAPON;
        Vec3 look = entity.getLookAngle();
        entity.setDeltaMovement(look.multiply(1.6, 0.0, 1.6).add(0.0, 0.45, 0.0));
        entity.hurtMarked = true;
        if (entity instanceof ServerPlayer player) {
            CodexSpellData data = Capabilities.getSpellDataOrNull(player);
            if (data != null) data.edit(CodexSpellStateTypeRegister.MANTIS_LEAP_STATE, state -> {
                state.totalTicks = LEAP_TICKS;
                state.elapsedTicks = 0;
            });
        }
        weapon.startLeap(LEAP_TICKS);
        return CompleteCastTypes.KEEP_WEAPON;
    }
}
