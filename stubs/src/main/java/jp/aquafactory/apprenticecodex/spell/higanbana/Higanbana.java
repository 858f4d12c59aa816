// Stand-in for Apprentice's Codex Higanbana: summons a katana in front of the caster that cuts once when the cast completes.
package jp.aquafactory.apprenticecodex.spell.higanbana;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Higanbana extends AbstractSummonWeaponSpell<HiganbanaKatanaEntity> {
    public Higanbana() {
        super("higanbana", SchoolRegistry.BLOOD, CastType.LONG, 40, 5, 20, 300);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(10.0F, 2.0F, spellLevel, caster);
    }

    @Override
    public HiganbanaKatanaEntity onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData) {
        HiganbanaKatanaEntity katana = new HiganbanaKatanaEntity(EntityRegistry.HIGANBANA_KATANA.get(), level, entity);
        katana.setPos(entity.position().add(entity.getLookAngle().multiply(0.9, 0.0, 0.9)).add(0.0, entity.getEyeHeight() - 0.75, 0.0));
        katana.setDamage(getDamage(spellLevel, entity));
        return level.addFreshEntity(katana) ? katana : null;
    }

    /** Readies a summoned katana: it takes the spell's damage and waits on standby. */
    protected void onInitialCastWithWeapon(Level level, int spellLevel, LivingEntity entity, MagicData magicData,
                                           HiganbanaKatanaEntity weapon) {
        weapon.setDamage(getDamage(spellLevel, entity));
        weapon.setStandby();
    }

    /** The katana cuts once, then is let go. */
    @Override
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, HiganbanaKatanaEntity weapon) {
        if (!cancelled) {
            if (weapon.getDamage() <= 0) weapon.setDamage(getDamage(spellLevel, entity));
            weapon.slash(level);
        }
        return CompleteCastTypes.RELEASE_WEAPON;
    }
}
