package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import dev.brirarex.IronsNouveau;
import dev.brirarex.MixinRuntime;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Without the Apprentice mod no Apprentice glyph registers; runs in a host of its own. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(ApprenticeAbsentTest.class)
class ApprenticeAbsentTest {
	/** Nothing mixed: the class loader only gives this test a fresh host. */
	static final Class<?>[] MIXED = {};

	@Test
	void noneRegisterWithoutTheMod() {
		// The host of RunMod.start, without the Apprentice mod and its spells.
		ModList.get().setLoaded(List.of("minecraft", "neoforge", "ars_nouveau", "irons_spellbooks", "wind_spellbooks",
				IronsNouveau.MOD_ID));
		net.raptorzizi.wind_spellbooks.registries.ModSpellRegistry.register();
		IEventBus modBus = BusBuilder.builder().build();
		new IronsNouveau(modBus, new ModContainer(IronsNouveau.MOD_ID));
		for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet())
			modBus.post(new RegisterEvent(ResourceKey.createRegistryKey(id), (Registry<?>) BuiltInRegistries.REGISTRY.get(id)));
		modBus.post(new FMLCommonSetupEvent());
		assertTrue(ApprenticeCatalogTest.apprenticeGlyphs().isEmpty());
		assertTrue(GlyphRegistry.getSpellpartMap().keySet().stream()
				.anyMatch(id -> id.getPath().startsWith("glyph_native/wind_spellbooks/")));
	}
}
