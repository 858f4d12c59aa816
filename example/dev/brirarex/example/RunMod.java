package dev.brirarex.example;

import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import dev.brirarex.IronsNouveau;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.item.armor.ExtendedArmorItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays NeoForge's part: builds the mod bus, constructs the mod class as the loader would, posts the
 * registration and setup events the mod listens to, then runs the mod's jobs on stand-in objects.
 */
public final class RunMod {
	/** What the loader kept of one start of the mod. */
	public record Host(IEventBus modBus, ModContainer container, RegisterPayloadHandlersEvent payloads,
			EntityAttributeModificationEvent attributes, EntityType<Mob> mob) {}

	private static Host host;

	private RunMod() {}

	/** Starts the mod once per JVM, as the loader does. */
	public static synchronized Host start() {
		if (host != null) return host;
		ModList.get().setLoaded(List.of("minecraft", "neoforge", "ars_nouveau", "irons_spellbooks", "apprenticecodex",
				"wind_spellbooks", "examplemod", IronsNouveau.MOD_ID));
		// The other mods add their spells to Iron's registry: the Apprentice and Wind mods and a plain example mod.
		jp.aquafactory.apprenticecodex.registry.SpellRegistry.register();
		net.raptorzizi.wind_spellbooks.registries.ModSpellRegistry.register();
		SpellRegistry.register(new ExampleSpark());
		IEventBus modBus = BusBuilder.builder().build();
		ModContainer container = new ModContainer(IronsNouveau.MOD_ID);
		new IronsNouveau(modBus, container);

		for (ResourceLocationAndRegistry entry : registries())
			modBus.post(new RegisterEvent(entry.key(), entry.registry()));
		EntityType<Mob> mob = new EntityType<>("minecraft:zombie", 0.6F, 1.95F);
		var attributes = new EntityAttributeModificationEvent(Map.of(EntityType.PLAYER, Set.of(), mob, Set.of()));
		modBus.post(attributes);
		var payloads = new RegisterPayloadHandlersEvent();
		modBus.post(payloads);
		modBus.post(new FMLCommonSetupEvent());
		host = new Host(modBus, container, payloads, attributes, mob);
		return host;
	}

	/** A spell of another mod, which the mod bridges as a native self glyph. */
	public static final class ExampleSpark extends AbstractSpell {
		ExampleSpark() {
			castType = CastType.INSTANT;
			baseManaCost = 20;
			cooldown = 40;
		}

		@Override
		public ResourceLocation getSpellResource() {
			return ResourceLocation.fromNamespaceAndPath("examplemod", "spark");
		}
	}

	private record ResourceLocationAndRegistry(ResourceKey<? extends Registry<?>> key, Registry<?> registry) {}

	private static List<ResourceLocationAndRegistry> registries() {
		return BuiltInRegistries.REGISTRY.keySet().stream()
				.map(id -> new ResourceLocationAndRegistry(ResourceKey.createRegistryKey(id), BuiltInRegistries.REGISTRY.get(id)))
				.toList();
	}

	public static void main(String[] args) {
		Host started = start();
		System.out.println("Started " + IronsNouveau.MOD_ID + " with config " + started.container().getModId());
		System.out.println("Data components: " + BuiltInRegistries.DATA_COMPONENT_TYPE.keySet().stream()
				.filter(id -> id.getNamespace().equals(IronsNouveau.MOD_ID)).toList());
		started.payloads().registrars().forEach(registrar -> registrar.registrations()
				.forEach(registration -> System.out.println("Payload: " + registration.type().id())));
		System.out.println("Mob attributes added: " + started.attributes().getAdded(started.mob()).size());
		var glyphs = GlyphRegistry.getSpellpartMap().keySet().stream()
				.filter(id -> id.getNamespace().equals(IronsNouveau.MOD_ID)).map(ResourceLocation::getPath).sorted().toList();
		System.out.println("Glyphs registered (" + glyphs.size() + "): " + String.join(", ", glyphs));

		// Armour fusion on the anvil: an Ars chestplate with a perk tier and an Iron's chestplate.
		ItemStack ars = new ItemStack(new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, 2.0F, new Item.Properties()));
		ars.set(DataComponentRegistry.ARMOR_PERKS, new ArmorPerkHolder(2));
		ItemStack iron = new ItemStack(new ExtendedArmorItem(ArmorItem.Type.CHESTPLATE, 8, 3.0F, new Item.Properties()));
		var anvil = new AnvilUpdateEvent(ars, iron, "", 0, null);
		NeoForge.EVENT_BUS.post(anvil);
		System.out.println("Anvil output: " + anvil.getOutput().getHoverName().getString()
				+ " (cost " + anvil.getCost() + ")");
	}
}
