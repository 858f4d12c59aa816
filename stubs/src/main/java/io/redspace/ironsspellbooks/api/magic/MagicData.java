// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.magic.MagicData: an entity's mana, casting state, cast data, recasts and cooldowns.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class MagicData {
    /**
     * Each entity's MagicData lives in this shared weak map in this stub. Iron's Spells instead
     * keeps it on the entity itself, as a NeoForge data attachment, or inside the mob for its own
     * spellcasting mobs.
     */
    private static final Map<LivingEntity, MagicData> BY_ENTITY = new WeakHashMap<>();

    static {
        // Running casts advance after their entity's server tick, as Iron's player tick handler does.
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide()) {
                MagicData data;
                synchronized (BY_ENTITY) {
                    data = BY_ENTITY.get(living);
                }
                if (data != null && data.isCasting()) MagicHelper.MAGIC_MANAGER.tickCast(living, data);
            }
        });
    }

    private float mana;
    private boolean isCasting;
    private String castingSpellId = "";
    private int castingSpellLevel;
    private int castDuration;
    private int castDurationRemaining;
    private CastSource castSource = CastSource.NONE;
    private String castingEquipmentSlot = "";
    private ICastData additionalCastData;
    private final PlayerRecasts playerRecasts = new PlayerRecasts();
    private final PlayerCooldowns playerCooldowns = new PlayerCooldowns();
    private SyncedSpellData syncedData;

    public MagicData() {
    }

    /** The entity's own MagicData, created on first use with full mana. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        synchronized (BY_ENTITY) {
            return BY_ENTITY.computeIfAbsent(entity, e -> {
                MagicData data = new MagicData();
                data.mana = (float) AttributeRegistry.value(e, AttributeRegistry.MAX_MANA);
                return data;
            });
        }
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = Math.max(0, mana);
    }

    public boolean isCasting() {
        return isCasting;
    }

    public String getCastingSpellId() {
        return castingSpellId;
    }

    public int getCastingSpellLevel() {
        return castingSpellLevel;
    }

    public int getCastDuration() {
        return castDuration;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public String getCastingEquipmentSlot() {
        return castingEquipmentSlot;
    }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        this.isCasting = true;
        this.castingSpellId = spell.getSpellId();
        this.castingSpellLevel = spellLevel;
        this.castDuration = castDuration;
        this.castDurationRemaining = castDuration;
        this.castSource = castSource;
        this.castingEquipmentSlot = castingEquipmentSlot == null ? "" : castingEquipmentSlot;
    }

    /** Counts one tick off the running cast. */
    public void handleCastDuration() {
        if (castDurationRemaining > 0) castDurationRemaining--;
    }

    public void resetCastingState() {
        this.isCasting = false;
        this.castingSpellId = "";
        this.castingSpellLevel = 0;
        this.castDuration = 0;
        this.castDurationRemaining = 0;
        this.castSource = CastSource.NONE;
        this.castingEquipmentSlot = "";
        resetAdditionalCastData();
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData data) {
        this.additionalCastData = data;
    }

    public void resetAdditionalCastData() {
        if (additionalCastData != null) additionalCastData.reset();
        additionalCastData = null;
    }

    public PlayerRecasts getPlayerRecasts() {
        return playerRecasts;
    }

    public PlayerCooldowns getPlayerCooldowns() {
        return playerCooldowns;
    }

    /** The client-facing view of this data, refreshed from the current state. */
    public SyncedSpellData getSyncedData() {
        if (syncedData == null) syncedData = new SyncedSpellData();
        syncedData.update(isCasting, castingSpellId, castingSpellLevel, mana);
        return syncedData;
    }
}
