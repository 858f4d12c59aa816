// Stand-in for Apprentice's Codex SilentAssassin: summons a sniper rifle that takes one silent shot when the cast completes.
package jp.aquafactory.apprenticecodex.spell.silentassassin;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class SilentAssassin extends AbstractSummonWeaponSpell<SilentAssassinRifleEntity> {
    public SilentAssassin() {
        super("silent_assassin", SchoolRegistry.EVOCATION, CastType.LONG, 50, 8, 30, 400);
    }

    /** The shot's damage, the same at every level. */
    public float getDamage() {
        return 30.0F;
    }

    @Override
    public SilentAssassinRifleEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        SilentAssassinRifleEntity rifle = new SilentAssassinRifleEntity(EntityRegistry.SILENT_ASSASSIN_RIFLE.get(), level, entity);
        rifle.setDamage(getDamage());
        rifle.setStandby();
        level.addFreshEntity(rifle);
        return rifle;
    }

    @Override
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, SilentAssassinRifleEntity weapon) {
        if (!cancelled) weapon.fire(level, getDamage());
        return CompleteCastTypes.RELEASE_WEAPON;
    }
}
