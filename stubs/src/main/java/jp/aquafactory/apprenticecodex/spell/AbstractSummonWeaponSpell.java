// Stand-in for Apprentice's Codex AbstractSummonWeaponSpell: a spell that summons a weapon on cast, drives it while casting and lets it go at the end.
package jp.aquafactory.apprenticecodex.spell;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractSummonWeaponSpell<T extends Entity> extends ApprenticeSpell {
    public enum CompleteCastTypes { RELEASE_WEAPON, KEEP_WEAPON }

    /** The cast data that holds the summoned weapon while the spell is cast. */
    public static class SummonWeaponSpellCastData implements ICastData {
        private Entity entity;

        public void setEntity(Entity entity) {
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }

        @Override
        public void reset() {
            entity = null;
        }
    }

    protected AbstractSummonWeaponSpell(String name, SchoolType school, CastType castType, int baseMana, int manaPerLevel,
                                        int castTime, int cooldown) {
        super(name, school, castType, baseMana, manaPerLevel, castTime, cooldown);
    }

    /** Summons the weapon (into the level) when the cast starts without one. */
    public abstract T onCastNoWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData);

    /** One tick of the cast with the weapon out; the base does nothing. */
    public void onCastTickWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData, T weapon) {
    }

    /** The end of the cast with the weapon out; the base lets the weapon go. */
    public CompleteCastTypes onCastCompleteWithWeapon(ServerLevel level, int spellLevel, LivingEntity entity, MagicData magicData,
                                                      boolean cancelled, T weapon) {
        return CompleteCastTypes.RELEASE_WEAPON;
    }

    @Override
    public ICastData getEmptyCastData() {
        return new SummonWeaponSpellCastData();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        if (level instanceof ServerLevel server && weapon(magicData) == null) {
            T weapon = onCastNoWeapon(server, spellLevel, entity, magicData);
            if (weapon != null && magicData != null) {
                SummonWeaponSpellCastData data = new SummonWeaponSpellCastData();
                data.setEntity(weapon);
                magicData.setAdditionalCastData(data);
            }
        }
        super.onCast(level, spellLevel, entity, castSource, magicData);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
        T weapon = weapon(magicData);
        if (weapon != null && level instanceof ServerLevel server) onCastTickWithWeapon(server, spellLevel, entity, magicData, weapon);
    }

    @Override
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData magicData, boolean cancelled) {
        T weapon = weapon(magicData);
        if (weapon != null && level instanceof ServerLevel server
                && onCastCompleteWithWeapon(server, spellLevel, entity, magicData, cancelled, weapon) == CompleteCastTypes.RELEASE_WEAPON) {
            if (weapon instanceof SummonWeaponEntity summoned) summoned.releaseWeapon();
            else weapon.discard();
        }
        super.onServerCastComplete(level, spellLevel, entity, magicData, cancelled);
    }

    @SuppressWarnings("unchecked")
    private T weapon(MagicData magicData) {
        if (magicData != null && magicData.getAdditionalCastData() instanceof SummonWeaponSpellCastData data
                && data.getEntity() != null && !data.getEntity().isRemoved()) {
            return (T) data.getEntity();
        }
        return null;
    }
}
