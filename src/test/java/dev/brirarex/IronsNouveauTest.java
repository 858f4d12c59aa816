/*
 * Checks that starting the mod registers its server config spec, the armor_fusion data component
 * and exactly four network payloads.
 */
package dev.brirarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.example.RunMod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class IronsNouveauTest {
	@Test
	void startRegistersConfigComponentAndPayloads() {
		// The host returned by start exposes the mod container and the payload registrars that the
		// checks below read.
		RunMod.Host host = RunMod.start();
		assertSame(SpellLevelConfig.SPEC, host.container().getConfig(ModConfig.Type.SERVER));
		assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(
				ResourceLocation.fromNamespaceAndPath("irons_nouveau", "armor_fusion")));
		// Flattens every registrar's registrations into sorted id strings, so the comparison
		// ignores the order of registration.
		var payloads = host.payloads().registrars().stream()
				.flatMap(registrar -> registrar.registrations().stream())
				.map(registration -> registration.type().id().toString()).sorted().toList();
		assertEquals(java.util.List.of("irons_nouveau:casting_movement", "irons_nouveau:chant_state",
				"irons_nouveau:lens_state", "irons_nouveau:telekinesis_visual"), payloads);
	}
}
