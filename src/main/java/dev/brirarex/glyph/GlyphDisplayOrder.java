package dev.brirarex.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.brirarex.ability.IronAbility;
import dev.brirarex.progression.SpellProgress;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Comparator;

import net.minecraft.resources.ResourceLocation;

/**
 * Source-primary ordering for manual and creative-search glyph groups.
 *
 * <p>Glyphs are ordered by the school of their source spell. The original
 * comparator is kept as a tie breaker.</p>
 */
public final class GlyphDisplayOrder {
  private GlyphDisplayOrder() {
  }

  /**
   * Fixed abilities map to fixed school keys. Parts with no spell id, an unregistered spell or no
   * school get "", which sorts before every school id.
   */
  public static String schoolKey(AbstractSpellPart part) {
    IronAbility ability = IronAbility.of(part);
    if (ability != null) {
      return ability == IronAbility.UNDEAD_RIFT ? "irons_spellbooks:blood"
          : ability == IronAbility.EXPULSION ? "irons_spellbooks:evocation"
          : "irons_spellbooks:fire";
    }
    ResourceLocation id = SpellProgress.spellId(part);
    if (id == null) {
      return "";
    }
    AbstractSpell spell = SpellRegistry.getSpell(id);
    return spell == SpellRegistry.none() || spell.getSchoolType() == null
        ? ""
        : spell.getSchoolType().getId().toString();
  }

  public static Comparator<AbstractSpellPart> bySchool(
      Comparator<AbstractSpellPart> original) {
    // Ties go to the original comparator, so glyphs of one school keep their prior relative order.
    // The school key is recomputed on each comparison.
    return Comparator.comparing(GlyphDisplayOrder::schoolKey).thenComparing(original);
  }
}
