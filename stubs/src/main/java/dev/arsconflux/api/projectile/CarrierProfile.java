// Replaces the dev.arsconflux.api library's CarrierProfile (a working stand-in): how one Ars cast method carries a projectile form.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import net.minecraft.resources.ResourceLocation;

/**
 * {@code arsDriven}: the Ars carrier keeps flying and the form follows it; otherwise the form flies natively.
 * {@code repeated}: the carrier triggers more than once, so each trigger is billed again.
 */
public final class CarrierProfile {
    private final ResourceLocation method;
    private final boolean arsDriven;
    private final boolean repeated;

    CarrierProfile(ResourceLocation method, boolean arsDriven, boolean repeated) {
        this.method = method;
        this.arsDriven = arsDriven;
        this.repeated = repeated;
    }

    /** The cast method's glyph, or null while Ars has not registered it. */
    public AbstractSpellPart glyph() {
        return GlyphRegistry.getSpellPart(method);
    }

    public boolean arsDriven() {
        return arsDriven;
    }

    public boolean repeated() {
        return repeated;
    }
}
