// Replaces the dev.arsconflux.api library's ActiveCasts (a working stand-in): registry of cast providers, their gate and the chants it holds casts for.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ActiveCasts {
    private static final Map<ResourceLocation, ActiveCastProvider> PROVIDERS = new LinkedHashMap<>();
    private static volatile boolean cooldowns = true;
    private static final List<Chant> CHANTS = new ArrayList<>();
    private static boolean listening;

    /** A cast held while it chants. */
    private static final class Chant {
        final UUID token = UUID.randomUUID();
        final ActiveCastRequest request;
        final List<Spell> recipes;
        final Runnable cast;
        final List<ActiveCastProvider> chanters;
        final int duration;
        int remaining;

        Chant(ActiveCastRequest request, List<Spell> recipes, Runnable cast, List<ActiveCastProvider> chanters,
              int duration) {
            this.request = request;
            this.recipes = recipes;
            this.cast = cast;
            this.chanters = chanters;
            this.duration = duration;
            this.remaining = duration;
        }
    }

    /** Registers (or replaces) the provider under that id. */
    public static synchronized void register(ResourceLocation id, ActiveCastProvider provider) {
        if (id == null) return;
        if (provider == null) PROVIDERS.remove(id);
        else PROVIDERS.put(id, provider);
    }

    private static synchronized List<ActiveCastProvider> providers() {
        return List.copyOf(PROVIDERS.values());
    }

    /** Library-wide cooldown switch; cooldowns only ever apply to a living actor. */
    public static boolean cooldownsEnabled(LivingEntity actor) {
        return cooldowns && actor != null;
    }

    public static void setCooldownsEnabled(boolean enabled) {
        cooldowns = enabled;
    }

    /** The first refusal among the providers that support the spell, or null when it may be cast. */
    public static CastRejection check(ActiveCastRequest request) {
        if (request == null || request.spell() == null) return null;
        for (ActiveCastProvider provider : providers()) {
            if (!provider.supports(request.spell()) || provider.allowed(request)) continue;
            CastRejection rejection = provider.rejection(request);
            return rejection != null ? rejection : new CastRejection(null, 0);
        }
        return null;
    }

    /** Tells every provider supporting one of the recipes that the cast went off. */
    public static void release(ActiveCastRequest request, List<Spell> recipes) {
        if (request == null || recipes == null) return;
        for (ActiveCastProvider provider : providers()) {
            List<Spell> supported = new ArrayList<>();
            for (Spell recipe : recipes) if (provider.supports(recipe)) supported.add(recipe);
            if (!supported.isEmpty()) provider.released(request, supported);
        }
    }

    /**
     * Casts through the gate: refused with the first rejection, or while the caster still chants; otherwise
     * the cast chants for the longest chant the supporting providers quote (they are told as it starts and
     * ends), then runs and its recipes are released. Null when the cast went off or is chanting.
     */
    public static CastRejection cast(ActiveCastRequest request, List<Spell> recipes, Runnable cast) {
        CastRejection rejection = check(request);
        if (rejection != null) return rejection;
        if (chanting(request.caster())) return new CastRejection(null, 0);
        List<ActiveCastProvider> chanters = new ArrayList<>();
        int duration = 0;
        for (ActiveCastProvider provider : providers()) {
            if (!provider.supports(request.spell()) || !provider.chantingEnabled(request)) continue;
            int ticks = provider.chantTicks(request);
            if (ticks <= 0) continue;
            chanters.add(provider);
            duration = Math.max(duration, ticks);
        }
        if (duration <= 0) {
            cast.run();
            release(request, recipes);
            return null;
        }
        Chant chant = new Chant(request, recipes, cast, chanters, duration);
        listen();
        synchronized (CHANTS) {
            CHANTS.add(chant);
        }
        for (ActiveCastProvider provider : chanters) provider.chant(request, chant.token, duration, duration);
        return null;
    }

    /** Whether the actor has a cast chanting. */
    public static boolean chanting(LivingEntity actor) {
        synchronized (CHANTS) {
            return CHANTS.stream().anyMatch(chant -> chant.request.caster() == actor);
        }
    }

    /** One server tick of the chants: a finished one casts; one whose caster died or is gone is dropped. */
    public static void tick() {
        List<Chant> chants;
        synchronized (CHANTS) {
            chants = new ArrayList<>(CHANTS);
        }
        for (Chant chant : chants) {
            LivingEntity caster = chant.request.caster();
            boolean gone = caster == null || !caster.isAlive() || caster.isRemoved();
            if (!gone && --chant.remaining > 0) continue;
            synchronized (CHANTS) {
                CHANTS.remove(chant);
            }
            for (ActiveCastProvider provider : chant.chanters) provider.chant(chant.request, chant.token, chant.duration, 0);
            if (gone) continue;
            chant.cast.run();
            release(chant.request, chant.recipes);
        }
    }

    private static synchronized void listen() {
        if (listening) return;
        listening = true;
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Pre.class, event -> tick());
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> {
            synchronized (CHANTS) {
                CHANTS.clear();
            }
        });
    }

    private ActiveCasts() {
    }
}
