package dev.brirarex.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.arsconflux.api.glyph.GlyphIcon;
import dev.brirarex.ability.IronAbility;
import dev.brirarex.platform.Locations;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.resources.ResourceLocation;

/**
 * Binds a projected Ars action to the icon of its Irons source action.
 *
 * <p>Returns null when the part has no registered source spell.</p>
 */
public final class GlyphIcons {
  /**
   * Fixed abilities use the Irons item texture named by their icon.
   */
  public static GlyphIcon source(AbstractSpellPart part) {
    IronAbility ability = IronAbility.of(part);
    if (ability != null) {
      return GlyphIcon.texture(Locations.id(
          "irons_spellbooks:textures/item/" + ability.icon + ".png"));
    }

    // Only bridge glyphs and native form augments carry a spell id. Other parts get null.
    ResourceLocation id = part instanceof AbstractBridgeGlyph bridge
        ? bridge.definition().spellId()
        : part instanceof NativeFormAugment form ? form.spellId() : null;
    if (id == null) {
      return null;
    }
    AbstractSpell spell = SpellRegistry.getSpell(id);
    // An unregistered spell id yields null rather than an icon.
    return spell == SpellRegistry.none()
        ? null : GlyphIcon.texture(spell.getSpellIconResource());
  }

  private GlyphIcons() {
  }
}
