// Stand-in for Apprentice's Codex MoonLight: summons a moonlight katana that, when the cast completes, dashes forward in a charge cut.
package jp.aquafactory.apprenticecodex.spell.moonlight;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MoonLight extends AbstractSummonWeaponSpell<MoonLightKatanaEntity> {
    public MoonLight() {
        super("moon_light", SchoolRegistry.HOLY, CastType.LONG, 40, 6, 12, 200);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(10.0F, 2.5F, spellLevel, caster);
    }

    /** How far the charge cut reaches. */
    public double getDistance(int spellLevel) {
        return 6.0 + Math.max(1, spellLevel);
    }

    @Override
    public MoonLightKatanaEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        MoonLightKatanaEntity katana = new MoonLightKatanaEntity(EntityRegistry.MOON_LIGHT_KATANA.get(), level, entity);
        katana.setDamage(getDamage(spellLevel, entity));
        katana.setStandby();
        level.addFreshEntity(katana);
        return katana;
    }

    @Override
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, MoonLightKatanaEntity weapon) {
        if (!cancelled) weapon.chargeCut(level, getDistance(spellLevel));
        return CompleteCastTypes.RELEASE_WEAPON;
    }
}
