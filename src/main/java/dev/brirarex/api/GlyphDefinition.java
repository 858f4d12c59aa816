package dev.brirarex.api;

import com.hollingsworth.arsnouveau.api.spell.SpellSchool;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;

import net.minecraft.resources.ResourceLocation;

/**
 * One bridged glyph: the Ars glyph id, the native spell it performs, its display name, tier and
 * school, whether it is aimed at enemies, whether it takes duration augments, and the adapter that
 * runs it. The two ints come from the catalogs as given (always 1 and 0); nothing reads them yet.
 */
public record GlyphDefinition(
        ResourceLocation glyphId,
        ResourceLocation spellId,
        String name,
        int defaultLevel,
        int arsCost,
        SpellTier tier,
        SpellSchool school,
        boolean harmful,
        boolean supportsDuration,
        SpellAdapter adapter) {
}
