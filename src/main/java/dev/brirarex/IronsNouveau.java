package dev.brirarex;

import dev.brirarex.ability.AbilityCatalog;
import dev.brirarex.armor.ArmorFusion;
import dev.brirarex.compat.AnsCoexistenceNotice;
import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.compat.SpellScrollIngredient;
import dev.brirarex.compat.apprentice.NativePhalanxState;
import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.network.CastingMovementPayload;
import dev.brirarex.network.ChantStatePayload;
import dev.brirarex.network.LensStatePayload;
import dev.brirarex.network.TelekinesisVisualPayload;
import dev.brirarex.platform.CastingLifecycle;
import dev.brirarex.platform.FusionPlatform;
import dev.brirarex.platform.MobSpellAttributes;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod's start: joins each entry point of the mod to the loader's buses. */
@Mod(IronsNouveau.MOD_ID)
public final class IronsNouveau {
	public static final String MOD_ID = "irons_nouveau";

	public IronsNouveau(IEventBus modBus, ModContainer container) {
		container.registerConfig(ModConfig.Type.SERVER, SpellLevelConfig.SPEC);
		FusionPlatform.register(modBus);
		SpellScrollIngredient.register(modBus);
		MobSpellAttributes.register(modBus);
		modBus.addListener(IronsNouveau::payloads);
		NeoForge.EVENT_BUS.addListener(IronsNouveau::login);
		NeoForge.EVENT_BUS.addListener(IronsNouveau::anvil);
		NeoForge.EVENT_BUS.addListener(IronsNouveau::left);
		modBus.addListener(EventPriority.LOWEST, IronsNouveau::spells);
		modBus.addListener(IronsNouveau::setup);
		CastingLifecycle.register(NeoForge.EVENT_BUS);
	}

	/** Once every mod added its spells to Iron's registry, each id is announced to the index. */
	private static void spells(RegisterEvent event) {
		if (!event.getRegistryKey().equals(SpellRegistry.SPELL_REGISTRY_KEY)) return;
		for (ResourceLocation id : event.getRegistry().keySet())
			NativeSpellIndex.announced(SpellRegistry.SPELL_REGISTRY_KEY.location(), id);
	}

	/** Glyphs are built after registration, from the announced spells; forms join the carriers after. */
	private static void setup(FMLCommonSetupEvent event) {
		event.enqueueWork(() -> {
			GlyphCatalog.register();
			AbilityCatalog.register();
			ArsSchoolAssignments.configureNativeDefaults();
			AbilityCatalog.carriers();
			GlyphCatalog.carriers();
		});
	}

	private static void payloads(RegisterPayloadHandlersEvent event) {
		CastingMovementPayload.register(event);
		ChantStatePayload.register(event);
		LensStatePayload.register(event);
		TelekinesisVisualPayload.register(event);
	}

	private static void login(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			AnsCoexistenceNotice.onLogin(player, ModList.get().isLoaded("ars_n_spells"));
	}

	/** Phalanx weaponry leaving its level ends the holy defense that still waits on it. */
	private static void left(EntityLeaveLevelEvent event) {
		if (event.getEntity() instanceof NativePhalanxState weaponry && weaponry.briraRex$defense() != null)
			weaponry.briraRex$defense().weaponRemoved();
	}

	/** An Ars armour piece on the left and an Iron's piece of the same slot on the right fuse. */
	private static void anvil(AnvilUpdateEvent event) {
		if (FusionPlatform.externalOwner() || !ArmorFusion.canFuse(event.getLeft(), event.getRight())) return;
		event.setOutput(ArmorFusion.fuse(event.getLeft(), event.getRight()));
		event.setCost(1);
		event.setMaterialCost(1);
	}
}
