/*
 * Gathers the ids of Iron's spells that mods outside three excluded namespaces register, and
 * derives a glyph id for each.
 */
package dev.brirarex.compat;

import dev.brirarex.platform.Locations;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Thread-safe index of spell ids announced by other mods to the Iron's Spells registry. */
public final class NativeSpellIndex {
	/**
	 * A concurrent key set, so announcements from several threads are safe and duplicate ids are
	 * stored once.
	 */
	private static final Set<ResourceLocation> IDS = ConcurrentHashMap.newKeySet();

	private NativeSpellIndex() {
	}

	/**
	 * Ignores every registry except irons_spellbooks:spells, and ids from the irons_spellbooks,
	 * ars_n_spells and irons_nouveau namespaces.
	 */
	public static void announced(ResourceLocation registry, ResourceLocation id) {
		if (!registry.toString().equals("irons_spellbooks:spells")
				|| Set.of("irons_spellbooks", "ars_n_spells", "irons_nouveau").contains(id.getNamespace())) {
			return;
		}
		IDS.add(id);
	}

	public static List<ResourceLocation> spells() {
		// Sorting by string form gives the same order however announcements arrived.
		return IDS.stream().sorted(Comparator.comparing(ResourceLocation::toString)).toList();
	}

	/**
	 * For example examplemod:bolt maps to irons_nouveau:glyph_native/examplemod/bolt.
	 */
	public static ResourceLocation glyphId(ResourceLocation spell) {
		return Locations.id("irons_nouveau:glyph_native/"
				+ spell.getNamespace() + "/" + spell.getPath());
	}
}
