package dev.brirarex.example;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.brirarex.IronsNouveau;
import dev.brirarex.armor.ArmorFusion;
import dev.brirarex.client.MistActorVisualEvents;
import dev.brirarex.compat.apprentice.MistActorEvents;

import io.redspace.ironsspellbooks.api.magic.MagicData;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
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
		// The loader registers the mod's @EventBusSubscriber classes (the visual one on a client as well).
		NeoForge.EVENT_BUS.register(MistActorEvents.class);
		NeoForge.EVENT_BUS.register(MistActorVisualEvents.class);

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
		System.out.println("Ingredient types: " + NeoForgeRegistries.INGREDIENT_TYPES.keySet());
		started.payloads().registrars().forEach(registrar -> registrar.registrations()
				.forEach(registration -> System.out.println("Payload: " + registration.type().id())));
		System.out.println("Mob attributes added: " + started.attributes().getAdded(started.mob()).size());
		var glyphs = GlyphRegistry.getSpellpartMap().keySet().stream()
				.filter(id -> id.getNamespace().equals(IronsNouveau.MOD_ID)).map(ResourceLocation::getPath).sorted().toList();
		System.out.println("Glyphs registered (" + glyphs.size() + "): " + String.join(", ", glyphs));

		// Armour fusion on the anvil: an Ars chestplate with a perk tier and an Iron's chestplate.
		Item arsRobe = new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, 2.0F, new Item.Properties());
		Item ironRobe = new ExtendedArmorItem(ArmorItem.Type.CHESTPLATE, 8, 3.0F, new Item.Properties());
		BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "battlemage_robes"), arsRobe);
		BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "wizard_chestplate"), ironRobe);
		ItemStack ars = new ItemStack(arsRobe);
		ars.set(DataComponentRegistry.ARMOR_PERKS, new ArmorPerkHolder(2));
		ItemStack iron = new ItemStack(ironRobe);
		var anvil = new AnvilUpdateEvent(ars, iron, "", 0, null);
		NeoForge.EVENT_BUS.post(anvil);
		System.out.println("Anvil output: " + ArmorFusion.name(anvil.getOutput(), anvil.getOutput().getHoverName()).getString()
				+ " carrying " + ArmorFusion.donor(anvil.getOutput()).getItem().getRegistryName() + " (cost " + anvil.getCost() + ")");

		// A server level with a caster looking along +Z and a zombie in front of it.
		ServerLevel level = new ServerLevel();
		ServerPlayer player = new ServerPlayer(level, "Caster");
		player.moveTo(0.5, 64, 0.5, 0, 0);
		level.addFreshEntity(player);
		Mob zombie = new Mob(started.mob(), level);
		zombie.moveTo(0.5, 64, 3.5, 0, 0);
		level.addFreshEntity(zombie);

		// A bridged glyph: [Touch, Catch Flame] at the zombie.
		cast(player, MethodTouch.INSTANCE, glyph("glyph_native/apprenticecodex/catch_flame"));
		System.out.println("Catch Flame at the zombie: health " + zombie.getHealth() + ", Ars mana left " + arsMana(player));

		// A native self glyph: [Self, spark] starts examplemod's spell through Iron's cast pipeline.
		var spark = SpellRegistry.getSpell(ResourceLocation.fromNamespaceAndPath("examplemod", "spark"));
		cast(player, MethodSelf.INSTANCE, glyph("glyph_native/examplemod/spark"));
		System.out.println("Spark self cast: cooldown " + MagicData.getPlayerMagicData(player).getPlayerCooldowns()
				.getCooldownRemaining(spark.getSpellId(), level.getGameTime()) + " ticks, Iron's mana left "
				+ MagicData.getPlayerMagicData(player).getMana() + " (in the game the cast's mixin bills the Ars account instead)");

		// A form: [Projectile, Wind Blade] turns the Ars projectile into the Wind mod's blade.
		zombie.moveTo(0.5, 64, 6.5, 0, 0);
		zombie.setDeltaMovement(Vec3.ZERO);
		float before = zombie.getHealth();
		cast(player, MethodProjectile.INSTANCE, glyph("glyph_native/wind_spellbooks/wind_blade"));
		for (int tick = 0; tick < 8; tick++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			level.tick();
		}
		var source = zombie.getLastDamageSource();
		System.out.println("Wind Blade form: zombie health " + before + " -> " + zombie.getHealth() + ", hit by "
				+ (source == null ? "nothing" : source.getDirectEntity().getClass().getSimpleName() + " credited to " + (source.getEntity() == player ? "the caster" : source.getEntity()))
				+ ", Ars mana left " + arsMana(player));
	}

	private static AbstractSpellPart glyph(String path) {
		return GlyphRegistry.getSpellPart(ResourceLocation.fromNamespaceAndPath(IronsNouveau.MOD_ID, path));
	}

	/** Casts as Ars does: the library's cast gate, then the spell's cast method. */
	private static void cast(ServerPlayer player, AbstractSpellPart... parts) {
		Spell spell = new Spell(parts);
		var rejection = ActiveCasts.cast(new ActiveCastRequest(player, spell), List.of(spell),
				() -> new SpellResolver(new SpellContext(player.level(), spell, player, ItemStack.EMPTY))
						.onCast(ItemStack.EMPTY, player.level()));
		if (rejection != null) System.out.println("Cast refused: " + rejection);
	}

	/** The stand-in Ars pool keeps a player's mana under this key, full (100) while absent. */
	private static double arsMana(ServerPlayer player) {
		var data = player.getPersistentData();
		return data.contains("arsconflux_ars_mana") ? data.getDouble("arsconflux_ars_mana") : 100;
	}
}
