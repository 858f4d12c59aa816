/*
 * Registers the seven listed wind spells: wind blade becomes a native form augment in the glyph
 * catalog, and the others become manual glyph definitions wired to WindAdapters.
 */
package dev.brirarex.compat.wind;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;

import dev.brirarex.GlyphCatalog;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.glyph.NativeFormAugment;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class WindManualCatalog {
	public static final Set<String> SPELLS = Set.of("wind_blade", "tornado",
		"almighty_push", "tailwind", "wind_jump", "iron_slash", "aeropic");

	public static boolean owns(ResourceLocation id) {
		return id != null && id.getNamespace().equals("wind_spellbooks")
			&& SPELLS.contains(id.getPath());
	}

	public static AbstractSpellPart register(ResourceLocation spell) {
		// Ids outside the wind_spellbooks namespace or the SPELLS set return null, and Loaded is
		// not touched.
		return owns(spell) ? Loaded.register(spell) : null;
	}

	private static final class Loaded {
		static AbstractSpellPart register(ResourceLocation spell) {
			var glyph = NativeSpellIndex.glyphId(spell);
			if (spell.getPath().equals("wind_blade")) {
				var form = new NativeFormAugment(glyph, spell, "Wind Blade",
					SpellSchools.ELEMENTAL_AIR, new WindBladeAdapter(), 0, SpellTier.ONE);
				GlyphCatalog.addForm(form);
				return form;
			}
			// Tornado and almighty push are flagged as area spells; the next flag is set for those
			// two plus tailwind and wind_jump, and false for iron_slash and aeropic.
			var area = Set.of("tornado", "almighty_push").contains(spell.getPath());
			return GlyphCatalog.addManual(new GlyphDefinition(glyph, spell, spell.getPath(),
				1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL_AIR, area,
				area || Set.of("tailwind", "wind_jump").contains(spell.getPath()),
				WindAdapters.forSpell(spell.getPath())));
		}
	}
	private WindManualCatalog() {}
}
