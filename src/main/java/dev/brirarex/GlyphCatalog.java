package dev.brirarex;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;

import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.bridge.NativeSelfAdapter;
import dev.brirarex.casting.BridgeCasting;
import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.compat.apprentice.ApprenticeManualCatalog;
import dev.brirarex.compat.wind.WindManualCatalog;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds, keeps and registers every bridged glyph and form. Parts are keyed by glyph id, so a
 * catalog that builds a part again replaces the earlier one.
 */
public final class GlyphCatalog {
    private static final Map<ResourceLocation, BridgeGlyph> GLYPHS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, NativeFormAugment> FORMS = new LinkedHashMap<>();

    /**
     * Bridges every spell other mods announced to the Iron's registry: a spell a manual catalog owns
     * goes through that catalog, any other becomes a native self glyph. Then registers every glyph
     * and form with Ars.
     */
    public static void register() {
        for (ResourceLocation spell : NativeSpellIndex.spells()) {
            if (ApprenticeManualCatalog.owns(spell)) {
                ApprenticeManualCatalog.register(spell);
            } else if (WindManualCatalog.owns(spell)) {
                WindManualCatalog.register(spell);
            } else {
                // Schools start at manipulation; ArsSchoolAssignments.configureNativeDefaults
                // moves native self glyphs to their Iron's school afterwards.
                addManual(new GlyphDefinition(NativeSpellIndex.glyphId(spell), spell, spell.getPath(), 1, 0,
                        SpellTier.ONE, SpellSchools.MANIPULATION, false, false, NativeSelfAdapter.INSTANCE));
            }
        }
        for (BridgeGlyph glyph : GLYPHS.values()) GlyphRegistry.registerSpell(glyph);
        for (NativeFormAugment form : FORMS.values()) GlyphRegistry.registerSpell(form);
        // Casts holding them get cooldowns and chants, as AbilityCatalog does for abilities.
        BridgeCasting.register();
    }

    /**
     * Makes each form a compatible augment of every carrier its adapter supports. Profiles with a
     * null glyph are skipped.
     */
    public static void carriers() {
        for (CarrierProfile profile : CarrierRegistry.profiles()) {
            if (profile.glyph() == null) continue;
            for (NativeFormAugment form : FORMS.values()) {
                if (form.adapter().supportsMethod(profile.glyph())) profile.glyph().compatibleAugments.add(form);
            }
        }
    }

    /** Builds the glyph for a definition and keeps it. */
    public static BridgeGlyph addManual(GlyphDefinition definition) {
        BridgeGlyph glyph = new BridgeGlyph(definition);
        GLYPHS.put(definition.glyphId(), glyph);
        return glyph;
    }

    public static void addForm(NativeFormAugment form) {
        FORMS.put(form.getRegistryName(), form);
    }

    public static List<BridgeGlyph> glyphs() {
        return List.copyOf(GLYPHS.values());
    }

    public static List<NativeFormAugment> forms() {
        return List.copyOf(FORMS.values());
    }

    private GlyphCatalog() {
    }
}
