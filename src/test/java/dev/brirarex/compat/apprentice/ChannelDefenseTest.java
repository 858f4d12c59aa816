package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brirarex.MixinRuntime;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import java.util.Map;
import java.util.function.Consumer;

import jp.aquafactory.apprenticecodex.item.curios.undyingemblem.UndyingEmblemRuntime;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.registry.ItemRegistry;
import jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldShieldEntity;
import jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxWeaponryEntity;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Channels and defences: mana_mending, mana_charge, lock_on_ray, idol_reconstruction, phalanx_charge, force_field, mystic_shield. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(ChannelDefenseMixins.class)
class ChannelDefenseTest {
	@Test
	void eachIdResolvesThroughItsAdapter() {
		Map<String, Consumer<ApprenticeRig>> checks = Map.of(
				"mana_mending", rig -> assertEquals(100, rig.held()),
				"mana_charge", rig -> assertEquals(100, rig.held()),
				"lock_on_ray", rig -> assertEquals(100, rig.held()),
				"idol_reconstruction", rig -> assertEquals(100, rig.held()),
				"phalanx_charge", rig -> {
					assertNotNull(HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.PHALANX));
					assertTrue(rig.player.hasEffect(EffectRegistry.PHALANX_STANCE));
					assertEquals(8F, rig.only(PhalanxWeaponryEntity.class).getDamage());
				},
				"force_field", rig -> assertNotNull(HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.FIELD)),
				"mystic_shield", rig -> {
					assertNotNull(HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.MYSTIC));
					assertEquals(rig.player, rig.only(MysticShieldShieldEntity.class).getOwner());
				});
		for (var entry : checks.entrySet()) {
			ApprenticeRig rig = new ApprenticeRig();
			String name = entry.getKey();
			if (name.equals("idol_reconstruction")) {
				rig.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ItemRegistry.UNDYING_EMBLEM.get()));
				UndyingEmblemRuntime.startCooldown(rig.player, 1000);
			}
			if (name.equals("lock_on_ray")) rig.cast(rig.player, name, new EntityHitResult(rig.mob(0.5, 6.5)));
			else rig.self(name);
			assertEquals(100 - ApprenticeRig.cost(name), rig.mana(), name);
			entry.getValue().accept(rig);
		}
	}

	@Test
	void manaChargeRestoresThePoolThatPays() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.mana(50);
		rig.self("mana_charge");
		rig.tick(5);
		// 1 mana a tick at level 1 goes to the player's Ars pool, not to the channel's own cast data.
		assertEquals(50 - ApprenticeRig.cost("mana_charge") + 6, rig.mana());
		// A mob pays with Iron's mana, and its Iron's mana is what the channel restores.
		Mob mob = rig.mob(4.5, 0.5);
		MagicData data = MagicData.getPlayerMagicData(mob);
		data.setMana(10);
		rig.cast(mob, "mana_charge", new EntityHitResult(mob));
		rig.tick(3);
		assertEquals(14, data.getMana());
		// A player without Ars mana pays and is restored in Iron's mana, and its client is told.
		ApprenticeRig iron = new ApprenticeRig();
		iron.player.getPersistentData().putDouble("arsconflux_ars_max_mana", 0);
		MagicData irons = MagicData.getPlayerMagicData(iron.player);
		irons.setMana(50);
		iron.self("mana_charge");
		iron.tick(5);
		assertEquals(50 - ApprenticeRig.cost("mana_charge") + 6, irons.getMana());
		var syncs = iron.player.connection.sentPayloads().stream().filter(SyncManaPacket.class::isInstance).toList();
		assertEquals(irons.getMana(), ((SyncManaPacket) syncs.get(syncs.size() - 1)).getMana());
	}

	@Test
	void channelsEndWhenUnpaidAndReleaseTheHold() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("mana_mending");
		rig.mana(ApprenticeRig.cost("mana_mending") - 1);
		rig.tick(10);
		assertEquals(0, rig.held());
		// the ended channel no longer bills
		rig.tick(10);
		assertEquals(ApprenticeRig.cost("mana_mending") - 1, rig.mana());
	}

	@Test
	void craftsmansDelightDiscountsEveryManaMendingBill() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ItemRegistry.CRAFTSMANS_DELIGHT.get()));
		rig.self("mana_mending");
		assertEquals(76, rig.mana());
		rig.tick(10);
		assertEquals(52, rig.mana());
	}

	@Test
	void lockOnRayNeedsAHostileInReachAndLoaded() {
		ApprenticeRig rig = new ApprenticeRig();
		// an ally is no target, and nothing hostile lies along the ally's view
		rig.cast(rig.player, "lock_on_ray", new EntityHitResult(rig.ally(0.5, 3.5)));
		// a hostile past the 48-block reach
		rig.cast(rig.player, "lock_on_ray", new EntityHitResult(rig.mob(0.5, 60.5)));
		// a hostile in an unloaded chunk
		Mob outside = rig.mob(0.5, 9.5);
		rig.world.getWorldBorder().setSize(16);
		rig.cast(rig.player, "lock_on_ray", new EntityHitResult(outside));
		// a hostile along the view towards -X, whose 48-block span reaches unloaded chunks
		rig.mob(-3.5, 0.5);
		rig.player.setYRot(90);
		rig.cast(rig.player, "lock_on_ray", ApprenticeRig.floor(0, 0));
		assertEquals(100, rig.mana());
		assertEquals(-1, rig.held());
	}

	@Test
	void idolReconstructionNeedsARechargingEmblem() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("idol_reconstruction");
		rig.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ItemRegistry.UNDYING_EMBLEM.get()));
		rig.self("idol_reconstruction");
		assertEquals(100, rig.mana());
	}

	@Test
	void defencesHoldOneOfAKindAndChargeEachStoppedHit() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("force_field");
		rig.self("force_field");
		assertEquals(100 - ApprenticeRig.cost("force_field"), rig.mana());
		// Each blocked hit costs the native drain rounded up (11 at level 1), from the caster's pool.
		HolyDefenseExecution field = HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.FIELD);
		field.interceptPayment();
		assertEquals(100 - ApprenticeRig.cost("force_field") - 11, rig.mana());
		// A hit the caster cannot pay ends the field.
		rig.mana(10);
		field.interceptPayment();
		assertEquals(10, rig.mana());
		assertNull(HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.FIELD));
		assertEquals(0, rig.held());

		// A counterspelled mystic shield ends as interrupted.
		rig.mana(100);
		rig.self("mystic_shield");
		HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.MYSTIC).counterspell();
		assertNull(HolyDefenses.get(rig.player, HolyDefenseAdapter.Kind.MYSTIC));
		assertTrue(rig.player.getPersistentData().getBoolean("ApprenticeCodexMysticShieldCounterspellInterrupted"));
		assertFalse(HolyDefenses.occupied(rig.player, HolyDefenseAdapter.Kind.MYSTIC));
	}

	@Test
	void phalanxHoldsOneStanceAndLetsGoWhenItsHolderFalls() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("phalanx_charge");
		rig.self("phalanx_charge");
		assertEquals(100 - ApprenticeRig.cost("phalanx_charge"), rig.mana());
		PhalanxWeaponryEntity weapon = rig.only(PhalanxWeaponryEntity.class);
		assertNotNull(((NativePhalanxState) weapon).briraRex$defense());
		rig.player.setHealth(0);
		rig.tick(1);
		// an interrupted stance releases its weaponry and ends with its defence
		assertTrue(weapon.isRemoved());
		assertFalse(rig.player.hasEffect(EffectRegistry.PHALANX_STANCE));
		assertFalse(HolyDefenses.occupied(rig.player, HolyDefenseAdapter.Kind.PHALANX));

		// Weaponry that leaves the world ends its defence at once (IronsNouveau's leave listener).
		ApprenticeRig again = new ApprenticeRig();
		again.self("phalanx_charge");
		again.only(PhalanxWeaponryEntity.class).discard();
		assertFalse(HolyDefenses.occupied(again.player, HolyDefenseAdapter.Kind.PHALANX));
		assertFalse(again.player.hasEffect(EffectRegistry.PHALANX_STANCE));
		assertEquals(0, again.held());
		again.tick(10);
		assertEquals(100 - ApprenticeRig.cost("phalanx_charge"), again.mana());
	}
}
