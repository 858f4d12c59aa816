// Replaces the dev.arsconflux.api library's CarrierRegistry (a working stand-in): which Ars cast methods carry projectile forms.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.resource.ResourceCharge;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * When a carrier of a registered cast method joins a server level, the first projectile form in its spell
 * takes it over, paying the form's initial charge. A claimed carrier no longer ticks (flies or resolves) on
 * its own: an ArsTrajectory moves it when the profile is Ars-driven, otherwise it waits for its session to
 * discard it.
 */
public final class CarrierRegistry {
    private static final Map<ResourceLocation, CarrierProfile> PROFILES = new LinkedHashMap<>();
    private static final Set<EntityProjectileSpell> CLAIMED = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    static {
        register(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_projectile"), true, false);
        register(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_orbit"), true, true);
        register(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_touch"), false, false);
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, CarrierRegistry::joined);
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Pre.class, CarrierRegistry::ticking);
    }

    /** Declares (or redeclares) how the cast method with that glyph id carries forms. */
    public static synchronized CarrierProfile register(ResourceLocation method, boolean arsDriven, boolean repeated) {
        CarrierProfile profile = new CarrierProfile(method, arsDriven, repeated);
        PROFILES.put(method, profile);
        return profile;
    }

    public static synchronized List<CarrierProfile> profiles() {
        return List.copyOf(PROFILES.values());
    }

    /** The profile of that cast method, or null when it carries no forms. */
    public static synchronized CarrierProfile of(AbstractSpellPart method) {
        return method == null || method.getRegistryName() == null ? null : PROFILES.get(method.getRegistryName());
    }

    /** Offers the carrier launched by {@code method} to the first projectile form of its spell; true when claimed. */
    public static boolean carry(EntityProjectileSpell carrier, AbstractSpellPart method) {
        CarrierProfile profile = of(method);
        SpellResolver resolver = ArsSpellAccess.resolver(carrier);
        if (profile == null || resolver == null || resolver.spellContext == null || CLAIMED.contains(carrier)) return false;
        for (AbstractSpellPart part : ArsSpellAccess.parts(resolver.spellContext.getSpell())) {
            if (!(part instanceof ProjectileForm form)) continue;
            // The form's first charge is paid when it takes the carrier; a caster who cannot pay it loses the carrier.
            ResourceCharge price = part instanceof AbstractAugment augment
                    ? augment.initialCharge(resolver.spellContext, resolver.getCastStats().getAugments()) : null;
            if (price != null && price.affordableCount(1) == 0) {
                carrier.discard();
                return false;
            }
            CLAIMED.add(carrier);
            if (price == null ? form.replace(carrier, profile) : price.trigger(() -> form.replace(carrier, profile))) return true;
            CLAIMED.remove(carrier);
            return false;
        }
        return false;
    }

    private static void joined(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof EntityProjectileSpell carrier) || carrier.level() == null
                || carrier.level().isClientSide() || carrier.spellResolver == null) return;
        carry(carrier, carrier.spellResolver.getCastMethod());
        // A carrier its form already finished with (e.g. an unpaid start) never enters the level.
        if (carrier.isRemoved()) event.setCanceled(true);
    }

    private static void ticking(EntityTickEvent.Pre event) {
        if (event.getEntity() instanceof EntityProjectileSpell carrier && CLAIMED.contains(carrier)) event.setCanceled(true);
    }

    private CarrierRegistry() {
    }
}
