package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.brirarex.glyph.AbstractBridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;

import net.minecraft.resources.ResourceLocation;

/** Reads which Iron's spell a bridged part is bound to. */
public final class BoundSpellSupport {
    private BoundSpellSupport() {}

    /** The bound spell of a bridge glyph or native form; null for any other part or null. */
    public static ResourceLocation ironSpell(AbstractSpellPart part) {
        if (part instanceof AbstractBridgeGlyph glyph) return glyph.definition() == null ? null : glyph.definition().spellId();
        if (part instanceof NativeFormAugment form) return form.spellId();
        return null;
    }
}
