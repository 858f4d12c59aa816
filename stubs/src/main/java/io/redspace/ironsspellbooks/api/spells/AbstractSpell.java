// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.spells.AbstractSpell: a spell's numbers and its cast pipeline on MagicData.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.MagicHelper;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractSpell {
    protected int baseManaCost = 10;
    protected int manaCostPerLevel = 0;
    protected int baseSpellPower = 1;
    protected int spellPowerPerLevel = 1;
    /** Cast time in ticks (duration of LONG and CONTINUOUS casts). */
    protected int castTime = 0;
    /** Cooldown in ticks. */
    protected int cooldown = 20;
    protected int minLevel = 1;
    protected int maxLevel = 10;
    protected SchoolType schoolType = SchoolRegistry.EVOCATION;
    protected CastType castType = CastType.INSTANT;
    protected int recastCount = 0;
    protected boolean enabled = true;

    public abstract ResourceLocation getSpellResource();

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public String getComponentId() {
        return "spell." + getSpellResource().getNamespace() + "." + getSpellResource().getPath();
    }

    public ResourceLocation getSpellIconResource() {
        return ResourceLocation.fromNamespaceAndPath(getSpellResource().getNamespace(),
                "textures/gui/spell_icons/" + getSpellResource().getPath() + ".png");
    }

    public SchoolType getSchoolType() {
        return schoolType;
    }

    public CastType getCastType() {
        return castType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getManaCost(int level) {
        return baseManaCost + manaCostPerLevel * (level - 1);
    }

    public int getCastTime(int level) {
        return castTime;
    }

    /** Cast time after the entity's cast time reduction (attribute 1 = unchanged, 2 = instant). */
    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        double reduction = entity == null ? 1 : AttributeRegistry.value(entity, AttributeRegistry.CAST_TIME_REDUCTION);
        return (int) Math.round(getCastTime(spellLevel) * Math.max(0, 2 - reduction));
    }

    public int getSpellCooldown() {
        return cooldown;
    }

    public int getRecastCount(int spellLevel, LivingEntity entity) {
        return recastCount;
    }

    /** Spell power at this level, scaled by the entity's spell power and school power. */
    public float getSpellPower(int spellLevel, Entity sourceEntity) {
        double base = baseSpellPower + spellPowerPerLevel * (spellLevel - 1);
        double multiplier = sourceEntity instanceof LivingEntity living ? getEntityPowerMultiplier(living) : 1;
        return (float) (base * multiplier);
    }

    public double getEntityPowerMultiplier(LivingEntity entity) {
        if (entity == null) return 1;
        double school = getSchoolType() == null ? 1 : getSchoolType().getPowerFor(entity);
        return AttributeRegistry.value(entity, AttributeRegistry.SPELL_POWER) * school;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    /** Fresh cast data for this spell, or null when it keeps none. */
    public ICastData getEmptyCastData() {
        return null;
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    /**
     * Starts a cast: checks enabled state, cooldown, mana and the spell's own conditions, then records the
     * casting state in the player's MagicData and runs {@link #onServerPreCast}. The spell itself is cast by
     * {@link #castSpell}.
     */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.isClientSide() || !isEnabled()) return false;
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data.isCasting()) return false;
        if (data.getPlayerCooldowns().isOnCooldown(getSpellId(), level.getGameTime())) return false;
        boolean recast = data.getPlayerRecasts().hasRecastForSpell(getSpellId());
        if (castSource.consumesMana() && !recast && !player.isCreative() && data.getMana() < getManaCost(spellLevel))
            return false;
        if (!checkPreCastConditions(level, spellLevel, player, data)) return false;
        int duration = getCastType() == CastType.INSTANT ? 0 : getEffectiveCastTime(spellLevel, player);
        data.initiateCast(this, spellLevel, duration, castSource, castingEquipmentSlot);
        onServerPreCast(level, spellLevel, player, data);
        return true;
    }

    /**
     * Casts the spell: posts {@link SpellOnCastEvent}, spends its mana cost when the source uses mana, runs
     * {@link #onCast}, keeps track of recasts and puts the spell on cooldown once no recast is left.
     */
    public void castSpell(Level world, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown) {
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        boolean recast = data.getPlayerRecasts().hasRecastForSpell(getSpellId());
        SpellOnCastEvent event = new SpellOnCastEvent(serverPlayer, getSpellId(), spellLevel,
                recast ? 0 : getManaCost(spellLevel), getSchoolType(), castSource);
        NeoForge.EVENT_BUS.post(event);
        if (castSource.consumesMana() && !serverPlayer.isCreative())
            data.setMana(Math.max(0, data.getMana() - event.getManaCost()));
        onCast(world, event.getSpellLevel(), serverPlayer, castSource, data);
        int recasts = getRecastCount(spellLevel, serverPlayer);
        if (recast) data.getPlayerRecasts().decrementRecastCount(getSpellId());
        else if (recasts > 1) data.getPlayerRecasts().addRecast(getSpellId(), spellLevel, recasts - 1);
        if (triggerCooldown && !data.getPlayerRecasts().hasRecastForSpell(getSpellId()))
            MagicHelper.MAGIC_MANAGER.addCooldown(serverPlayer, this, castSource);
    }

    /** The spell's effect; the base plays the finish sound at the caster. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        getCastFinishSound().ifPresent(sound -> level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                sound, SoundSource.PLAYERS, 1.0F, 1.0F));
    }

    /** Runs when a cast starts; the base plays the start sound at the caster. */
    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        getCastStartSound().ifPresent(sound -> level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                sound, SoundSource.PLAYERS, 1.0F, 1.0F));
    }

    /** Runs every server tick of a LONG or CONTINUOUS cast. */
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
    }

    /** Ends a cast, finished or cancelled: the casting state is cleared. */
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        if (playerMagicData != null) playerMagicData.resetCastingState();
    }

    @Override
    public String toString() {
        return getSpellId();
    }
}
