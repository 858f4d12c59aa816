// Replaces the dev.arsconflux.api library's ActiveCasts (a working stand-in): registry of cast providers and their gate.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class ActiveCasts {
    private static final Map<ResourceLocation, ActiveCastProvider> PROVIDERS = new LinkedHashMap<>();
    private static volatile boolean cooldowns = true;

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

    private ActiveCasts() {
    }
}
