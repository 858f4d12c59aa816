package dev.brirarex.compat.apprentice;

import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.brirarex.MixinRuntime;
import dev.brirarex.TestConfig;

import java.util.List;
import java.util.Map;

import jp.aquafactory.apprenticecodex.item.flask.AbstractPotionFlaskItem;
import jp.aquafactory.apprenticecodex.item.flask.AlchemistsFlask;
import jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmashShellEntity;
import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandKunai;
import jp.aquafactory.apprenticecodex.spell.bloodyarrow.BloodyArrowEntity;
import jp.aquafactory.apprenticecodex.spell.compoundphial.CompoundPhialProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowEntity;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerEntity;
import jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrowEntity;
import jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity;
import jp.aquafactory.apprenticecodex.spell.magicspear.MagicSpearMissileEntity;
import jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlashProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrowEntity;
import jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdgeProjectileEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The Apprentice projectile forms on an Ars projectile ([Projectile, form, rest of the spell]) cast at a mob. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(ApprenticeMixins.class)
class ApprenticeFormsTest {
	/** Ticks until the carrier is gone, which happens when the form's cast session ends, a few ticks after its hit. */
	private static Mob castAt(ApprenticeStage stage, String form) {
		Mob mob = stage.mob(6);
		stage.cast(MethodProjectile.INSTANCE, ApprenticeStage.glyph(form), stage.rest);
		for (int tick = 0; tick < 40 && !stage.all(EntityProjectileSpell.class).isEmpty(); tick++) stage.tick(1);
		assertTrue(stage.all(EntityProjectileSpell.class).isEmpty(), form);
		return mob;
	}

	/**
	 * Each form turns the carrier into its native projectile, which the carrier drives into the mob: the native hit
	 * hurts it for the caster, then the rest of the spell resolves once on it, and the session ends with the carrier.
	 */
	@Test
	void eachFormStrikesAsItsNativeProjectileThenTheSpellGoesOn() {
		Map.ofEntries(entry("bloody_arrow", BloodyArrowEntity.class), entry("blood_brand", BloodBrandKunai.class),
				entry("echo_arrow", EchoArrowEntity.class), entry("sacred_arrow", SacredArrowEntity.class),
				entry("magic_spear", MagicSpearMissileEntity.class), entry("lightning_arrow", LightningArrowEntity.class),
				entry("compound_phial", CompoundPhialProjectileEntity.class), entry("inscribe_ice_projectile", InscribeIceDaggerEntity.class),
				entry("lunar_aim_projectile", LunarAimArrowEntity.class), entry("sky_edge_projectile", SkyEdgeProjectileEntity.class),
				entry("artisan_smash_projectile", ArtisanSmashShellEntity.class), entry("feather_rush_projectile", FeatherRushProjectileEntity.class),
				entry("mana_slash_projectile", ManaSlashProjectileEntity.class)).forEach((form, type) -> {
			ApprenticeStage stage = new ApprenticeStage();
			Mob mob = castAt(stage, form);
			assertTrue(mob.getHealth() < mob.getMaxHealth(), form);
			assertTrue(type.isInstance(mob.getLastDamageSource().getDirectEntity()), form);
			assertSame(stage.caster, mob.getLastDamageSource().getEntity(), form);
			assertEquals(List.of(mob), stage.rest.hits.stream().map(hit -> ((EntityHitResult) hit).getEntity()).toList(), form);
		});
	}

	/**
	 * The ice and sky forms cost one shot's share of the spell's mana, by the shot count or the configured divisor; a
	 * caster who cannot pay it launches nothing and pays nothing.
	 */
	@Test
	void shotFormsChargeTheirShareAndAnUnpaidFormLaunchesNothing() {
		Map.of("lightning_arrow", 25.0, "sky_edge_projectile", 15.0, "inscribe_ice_projectile", 13.0, "lunar_aim_projectile", 8.0)
				.forEach((form, cost) -> {
			ApprenticeStage stage = new ApprenticeStage();
			castAt(stage, form);
			assertEquals(100 - cost, stage.mana(), form);
		});
		try (var divisor = TestConfig.set("iceShotManaDivisor", 5)) {
			ApprenticeStage stage = new ApprenticeStage();
			castAt(stage, "lunar_aim_projectile");
			assertEquals(94, stage.mana());
		}
		ApprenticeStage broke = new ApprenticeStage();
		broke.mana(7);
		Mob mob = castAt(broke, "lunar_aim_projectile");
		assertEquals(7, broke.mana());
		assertEquals(mob.getMaxHealth(), mob.getHealth());
		assertTrue(broke.rest.hits.isEmpty());
	}

	/**
	 * Extract throws a dose of the flask in hand; the lingering potion breaks through its alchemy binding, so the cloud
	 * it leaves fights for the caster and the spell goes on where it broke. With no dose left nothing is thrown or paid.
	 */
	@Test
	void extractThrowsAFlaskDoseWhoseCloudGoesOnWithTheSpell() {
		ApprenticeStage stage = new ApprenticeStage();
		ItemStack flask = new ItemStack(new AlchemistsFlask(new Item.Properties()));
		AbstractPotionFlaskItem.fill(flask, new ItemStack(Items.LINGERING_POTION), 1);
		stage.caster.setItemInHand(InteractionHand.OFF_HAND, flask);
		Mob mob = castAt(stage, "extract_projectile");
		AreaEffectCloud cloud = stage.all(AreaEffectCloud.class).get(0);
		assertSame(stage.caster, NativeSpellDamage.context(cloud).caster());
		assertEquals(List.of(mob), stage.rest.hits.stream().map(hit -> ((EntityHitResult) hit).getEntity()).toList());
		assertEquals(0, AbstractPotionFlaskItem.getStoredDoseCount(stage.caster.getOffhandItem()));
		double mana = stage.mana();
		castAt(stage, "extract_projectile");
		assertEquals(List.of(cloud), stage.all(AreaEffectCloud.class));
		assertEquals(1, stage.rest.hits.size());
		assertEquals(mana, stage.mana());
	}
}
