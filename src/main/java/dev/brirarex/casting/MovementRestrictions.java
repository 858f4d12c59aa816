package dev.brirarex.casting;

import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.network.CastingMovementPayload;
import dev.brirarex.platform.ClientPackets;
import dev.brirarex.platform.Locations;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.LevelAccessor;

/**
 * Holds an entity to casting speed while channelled sessions run. Each session holds it under its
 * own token until it ends or its ticks run out; the hold lasts while any token does. Players are
 * told the remaining ticks (their client slows the input); other entities get a movement speed
 * modifier.
 */
public final class MovementRestrictions {
    private static final ResourceLocation MODIFIER = Locations.id("irons_nouveau", "casting_movement");
    /** Speed while casting at a casting move-speed of 1, as on the client. */
    private static final double RESTING = 0.2;
    private static final Map<LivingEntity, Map<UUID, Long>> HOLDS = new IdentityHashMap<>();

    private MovementRestrictions() {}

    public static void begin(LivingEntity entity, UUID token, int ticks) {
        if (entity == null || token == null || entity.level().isClientSide()) return;
        long now = entity.level().getGameTime();
        HOLDS.computeIfAbsent(entity, key -> new HashMap<>()).put(token, now + Math.max(0, ticks));
        update(entity);
    }

    public static void end(LivingEntity entity, UUID token) {
        if (entity == null) return;
        Map<UUID, Long> tokens = HOLDS.get(entity);
        if (tokens == null || tokens.remove(token) == null) return;
        update(entity);
    }

    /** Drops spent tokens, and whole holds of entities that died or were removed. */
    public static void tick() {
        for (var entry : new ArrayList<>(HOLDS.entrySet())) {
            LivingEntity entity = entry.getKey();
            if (!entity.isAlive() || entity.isRemoved()) {
                release(entity, true);
                continue;
            }
            long now = entity.level().getGameTime();
            if (entry.getValue().values().removeIf(expiry -> expiry <= now)) update(entity);
        }
    }

    /** Forgets the holds of entities in an unloading level. */
    public static void unload(LevelAccessor level) {
        for (LivingEntity entity : new ArrayList<>(HOLDS.keySet())) {
            if (entity.level() == level) release(entity, false);
        }
    }

    public static void stop() {
        for (LivingEntity entity : new ArrayList<>(HOLDS.keySet())) release(entity, false);
        HOLDS.clear();
    }

    /** Sends or applies the longest remaining hold; with none left the entity is released. */
    private static void update(LivingEntity entity) {
        Map<UUID, Long> tokens = HOLDS.get(entity);
        long now = entity.level().getGameTime();
        long expiry = tokens == null ? now : tokens.values().stream().mapToLong(Long::longValue).max().orElse(now);
        if (expiry <= now) {
            release(entity, true);
            return;
        }
        if (entity instanceof ServerPlayer player) {
            notify(player, (int) Math.min(Integer.MAX_VALUE, expiry - now));
        } else {
            slow(entity);
        }
    }

    /** Players are told only while the game runs on; their client drops the hold on a level change. */
    private static void release(LivingEntity entity, boolean tell) {
        HOLDS.remove(entity);
        if (entity instanceof ServerPlayer player) {
            if (tell && !player.hasDisconnected()) notify(player, 0);
        } else {
            AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null) speed.removeModifier(MODIFIER);
        }
    }

    private static void notify(ServerPlayer player, int remaining) {
        ClientPackets.movement(player, new CastingMovementPayload(player.getId(),
                player.level().dimension().location(), remaining));
    }

    /** Scales the entity's speed to RESTING plus its casting move-speed above 1, within 0..1. */
    private static void slow(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        speed.removeModifier(MODIFIER);
        if (!SpellLevelConfig.movementEnabled()) return;
        double scale = Math.max(0, Math.min(1, RESTING
                + entity.getAttributeValue(AttributeRegistry.CASTING_MOVESPEED) - 1));
        speed.addTransientModifier(new AttributeModifier(MODIFIER, scale - 1,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}
