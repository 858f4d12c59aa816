/*
 * Tests spells that equip, toggle or buff their target, cast through ApprenticeRig with
 * SummonedMixins applied. PUT_ON maps each glyph to a check of what it leaves on a player, and
 * outfit gives a player everything those spells need. The tests cover bound-bow arrow billing,
 * each glyph applying after outfit, toggles coming off on recast, the choice between ally, caster
 * and stranger, duration augments, and the spell's enabled flag.
 */
package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.brirarex.MixinRuntime;
import dev.brirarex.glyph.AbstractBridgeGlyph;
import dev.brirarex.platform.ApprenticeBoundItems;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.compat.malum.MalumStaffChargeBridge;
import jp.aquafactory.apprenticecodex.config.ApprenticeCodexServerConfig;
import jp.aquafactory.apprenticecodex.item.curios.shootingstarmantle.ShootingStarMantleRuntime;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.registry.ItemRegistry;
import jp.aquafactory.apprenticecodex.spell.edgedancer.EdgeDancerManager;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Equipment and held items: what each spell puts on, toggles or takes off its target, for the augmented duration. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(SummonedMixins.class)
class ApprenticeEquipmentTest {
	/** What each glyph leaves on the player once it applied. */
	private static final Map<String, Predicate<ServerPlayer>> PUT_ON = new LinkedHashMap<>();

	static {
		PUT_ON.put("bound_sword", p -> p.getMainHandItem().getItem() == ItemRegistry.BOUND_SWORD.get());
		PUT_ON.put("bound_bow", p -> ApprenticeBoundItems.managed(p.getMainHandItem()));
		PUT_ON.put("edge_dancer", p -> EdgeDancerManager.hasActiveEdgeDancer(p));
		PUT_ON.put("wavering_star", ShootingStarMantleRuntime::isActive);
		// Companion trunk is checked through a matching entity in the level, not through anything
		// on the player.
		PUT_ON.put("companion_trunk", p -> p.level().getAllEntities().stream()
				.anyMatch(e -> e.getType() == EntityRegistry.COMPANION_TRUNK.get()));
		PUT_ON.put("palette_shift", p -> p.hasEffect(EffectRegistry.PALETTE_RECEPTION));
		PUT_ON.put("echo_cast", p -> p.hasEffect(EffectRegistry.ECHO_SPELL));
		// Soul conversion counts as applied once the staff charge no longer needs recovery.
		PUT_ON.put("soul_conversion", p -> !MalumStaffChargeBridge.needsRecovery(p));
		PUT_ON.put("mana_transcription", p -> p.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag().contains("apprenticecodex_transcribed_mana"));
		PUT_ON.put("divine_possession", p -> p.hasEffect(EffectRegistry.DIVINE_POSSESSION));
	}

	/** A player in full Element Maiden robes, holding a Spell Side Edge and a Shooting Star Mantle (worn as curios are). */
	private static void outfit(ServerPlayer player) {
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SPELL_SIDE_EDGE.get()));
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ItemRegistry.SHOOTING_STAR_MANTLE.get()));
		for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
			player.setItemSlot(slot, new ItemStack(ItemRegistry.ELEMENT_MAIDEN_ROBE.get()));
		// Spending staff charge gives soul conversion something to restore; without this its
		// PUT_ON check would already pass before any cast.
		MalumStaffChargeBridge.spend(player, 2);
	}

	@Test
	void boundBowPutsABowInTheHandWhoseArrowsArePaidInMana() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("bound_bow");
		ItemStack bow = rig.player.getMainHandItem();
		assertSame(ItemRegistry.BOUND_BOW.get(), bow.getItem());
		assertTrue(ApprenticeBoundItems.managed(bow));
		// Binding the bow took 50 from the starting 100.
		assertEquals(50, rig.mana());
		// The bow's use opens a billed shot (ApprenticeBoundBowItemMixin): forging an arrow charges the configured cost.
		assertTrue(BoundArrowBilling.during(bow, rig.player, () -> {
			BoundArrowBilling.pay(rig.player);
			return BoundArrowBilling.maySpawn();
		}));
		assertEquals(45, rig.mana());
		// With 4 left, below the cost of 5, canForge() is false, pay() takes nothing and
		// maySpawn() refuses, so the shot fails and mana stays at 4.
		rig.mana(4);
		assertFalse(BoundArrowBilling.during(bow, rig.player, () -> {
			boolean forge = BoundArrowBilling.canForge(rig.player);
			BoundArrowBilling.pay(rig.player);
			return forge || BoundArrowBilling.maySpawn();
		}));
		assertEquals(4, rig.mana());
		// A bow the spell did not bind is no billed shot; a fractional cost rounds up.
		ApprenticeCodexServerConfig.setBoundBowForgeArrowManaCost(1.5F);
		try {
			// A fresh bound bow that the spell did not produce opens no billing: current() is null
			// and spawning is still allowed.
			assertTrue(BoundArrowBilling.during(new ItemStack(ItemRegistry.BOUND_BOW.get()), rig.player, () -> {
				BoundArrowBilling.pay(rig.player);
				return BoundArrowBilling.current() == null && BoundArrowBilling.maySpawn();
			}));
			// The cost of 1.5 rounds up to 2, taking mana from 4 to 2.
			BoundArrowBilling.during(bow, rig.player, () -> {
				BoundArrowBilling.pay(rig.player);
				return null;
			});
			assertEquals(2, rig.mana());
		} finally {
			// Restores the default cost of 5 for later tests.
			ApprenticeCodexServerConfig.setBoundBowForgeArrowManaCost(5.0F);
		}
	}

	@Test
	void everyEquipmentResolvesThroughItsAdapterOntoItsTarget() {
		// Each glyph gets a fresh rig, so one glyph's effect cannot satisfy another glyph's check.
		for (var entry : PUT_ON.entrySet()) {
			ApprenticeRig rig = new ApprenticeRig();
			outfit(rig.player);
			// The check must be false before the cast and true after it, and the cast must have
			// cost some of the 100 mana.
			assertFalse(entry.getValue().test(rig.player), entry.getKey());
			rig.self(entry.getKey());
			assertTrue(entry.getValue().test(rig.player), entry.getKey());
			assertTrue(rig.mana() < 100, entry.getKey());
		}
	}

	@Test
	void togglesComeOffOnTheNextCastWhileBoundWeaponsAreNotReplaced() {
		// Each spell is cast twice. The second cast removes edge_dancer, wavering_star and
		// companion_trunk and charges again, but leaves bound_sword in hand and charges nothing.
		for (String toggle : new String[] {"edge_dancer", "wavering_star", "companion_trunk", "bound_sword"}) {
			ApprenticeRig rig = new ApprenticeRig();
			outfit(rig.player);
			rig.self(toggle);
			double mana = rig.mana();
			rig.self(toggle);
			boolean bound = toggle.startsWith("bound_");
			assertEquals(bound, PUT_ON.get(toggle).test(rig.player), toggle);
			assertEquals(bound, mana == rig.mana(), toggle);
		}
	}

	@Test
	void equipmentGoesToAnAllyOrElseToTheCasterAndOnlyWhereItFits() {
		ApprenticeRig rig = new ApprenticeRig();
		ServerPlayer ally = new ServerPlayer(rig.world, "ally");
		ServerPlayer stranger = new ServerPlayer(rig.world, "stranger");
		rig.world.addFreshEntity(ally);
		rig.world.addFreshEntity(stranger);
		// Making the caster this player's owner turns them into an ally; the stranger has no
		// owner.
		io.redspace.ironsspellbooks.capabilities.magic.SummonManager.setOwner(ally, rig.player);
		rig.cast(rig.player, "palette_shift", new EntityHitResult(ally));
		assertTrue(ally.hasEffect(EffectRegistry.PALETTE_RECEPTION));
		assertFalse(rig.player.hasEffect(EffectRegistry.PALETTE_RECEPTION));
		// Aiming at a stranger does not arm the stranger; the sword goes to the caster instead.
		rig.cast(rig.player, "bound_sword", new EntityHitResult(stranger));
		assertSame(ItemRegistry.BOUND_SWORD.get(), rig.player.getMainHandItem().getItem());
		assertTrue(stranger.getMainHandItem().isEmpty());
		// Only a player takes a bound weapon; the robes must be complete; the transcription needs something held.
		double mana = rig.mana();
		rig.cast(rig.player, "bound_bow", new EntityHitResult(rig.ally(2.5, 0.5)));
		ally.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ItemRegistry.ELEMENT_MAIDEN_ROBE.get()));
		rig.cast(rig.player, "divine_possession", new EntityHitResult(ally));
		rig.cast(rig.player, "mana_transcription", new EntityHitResult(ally));
		assertFalse(ally.hasEffect(EffectRegistry.DIVINE_POSSESSION));
		// The three refused casts together cost no mana.
		assertEquals(mana, rig.mana());
		// Edge Dancer acts on the caster alone, with a Spell Side Edge and an offhand item, and leaves no flag when refused.
		rig.mana(100);
		// Aiming at the ally is refused, then the first self cast fails with an empty hand, and
		// the second fails because there is still no offhand item.
		rig.cast(rig.player, "edge_dancer", new EntityHitResult(ally));
		rig.self("edge_dancer");
		rig.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SPELL_SIDE_EDGE.get()));
		rig.self("edge_dancer");
		assertFalse(EdgeDancerManager.hasActiveEdgeDancer(rig.player));
		assertFalse(rig.player.getPersistentData().contains(EquipmentCooldowns.KEY));
		// None of the three refusals cost anything, so mana stays at the 100 set above.
		assertEquals(100, rig.mana());
	}

	@Test
	void durationAugmentsLengthenWhatTheSpellPutsOn() {
		ApprenticeRig rig = new ApprenticeRig();
		outfit(rig.player);
		rig.self("divine_possession");
		// 300 ticks without an augment.
		assertEquals(300, rig.player.getEffect(EffectRegistry.DIVINE_POSSESSION).getDuration());
		rig.player.removeEffect(EffectRegistry.DIVINE_POSSESSION);
		rig.self("divine_possession", AugmentExtendTime.INSTANCE);
		// One Extend Time adds half again, raising 300 to 450.
		assertEquals(450, rig.player.getEffect(EffectRegistry.DIVINE_POSSESSION).getDuration());
		// Bound weapons read their native duration through BoundWeaponScope (ApprenticeBoundDurationMixin).
		rig.mana(100);
		rig.self("bound_sword", AugmentExtendTime.INSTANCE);
		// 2100 is 1400 scaled by the same 1.5 that took 300 to 450.
		assertEquals(rig.world.getGameTime() + 2100, Capabilities.getSpellDataOrNull(rig.player)
				.get(CodexSpellStateTypeRegister.BOUND_SWORD_STATE).expiresAtGameTime);
		// Outside a cast, BoundWeaponScope returns the duration unchanged.
		assertEquals(1400, BoundWeaponScope.duration(1400));
	}

	@Test
	void soulConversionFollowsItsIronsSpellsEnabledState() throws ReflectiveOperationException {
		ApprenticeRig rig = new ApprenticeRig();
		outfit(rig.player);
		AbstractSpell spell = SpellRegistry.getSpell(ResourceLocation.parse("apprenticecodex:soul_conversion"));
		var glyph = (AbstractBridgeGlyph) ApprenticeRig.glyph("soul_conversion");
		// Clearing the private enabled flag on the Iron's spell also disables the bridged glyph,
		// which isEnabled reflects.
		Field enabled = AbstractSpell.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(spell, false);
		try {
			assertFalse(glyph.isEnabled());
			// The disabled glyph does nothing: the staff still needs recovery and no mana is
			// spent.
			rig.self("soul_conversion");
			assertTrue(MalumStaffChargeBridge.needsRecovery(rig.player));
			assertEquals(100, rig.mana());
		} finally {
			// Restored in finally because the spell registry is shared between tests.
			enabled.setBoolean(spell, true);
		}
		assertTrue(glyph.isEnabled());
		// Once the spell is enabled again, the same glyph applies and clears the recovery need.
		rig.self("soul_conversion");
		assertFalse(MalumStaffChargeBridge.needsRecovery(rig.player));
	}
}
