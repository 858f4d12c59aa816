package dev.brirarex.compat.apprentice;

import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.brirarex.MixinRuntime;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.aquafactory.apprenticecodex.item.flask.AbstractPotionFlaskItem;
import jp.aquafactory.apprenticecodex.item.flask.AlchemistsFlask;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.spell.arcanebeam.ArcaneBeamEntity;
import jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmashShellEntity;
import jp.aquafactory.apprenticecodex.spell.combustionjet.CombustionJetWaveEntity;
import jp.aquafactory.apprenticecodex.spell.illuminatestellar.IlluminateStellarStarEntity;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerEntity;
import jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity;
import jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlashProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.shock.ShockBoltEntity;
import jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdgeProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.uniteluna.UniteLunaMoonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The Apprentice direct attacks, cast with Ars's Touch at what the caster looks at. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(ApprenticeMixins.class)
class ApprenticeAttacksTest {
	/**
	 * Each attack strikes the mob for the caster with its native entity, spawned through EffectResources (mana slash
	 * flies in its own cast session), or with the native cast itself.
	 */
	@Test
	void eachAttackStrikesTheMobWithTheCasterAsOwner() {
		Map.ofEntries(entry("inscribe_ice", InscribeIceDaggerEntity.class), entry("lunar_aim", LunarAimArrowEntity.class),
				entry("sky_edge", SkyEdgeProjectileEntity.class), entry("artisan_smash", ArtisanSmashShellEntity.class),
				entry("combustion_jet", CombustionJetWaveEntity.class), entry("shock", ShockBoltEntity.class),
				entry("arcane_beam", ArcaneBeamEntity.class), entry("mana_slash", ManaSlashProjectileEntity.class),
				entry("illuminate_stellar", IlluminateStellarStarEntity.class), entry("unite_luna", UniteLunaMoonEntity.class),
				entry("arcane_blast", ServerPlayer.class), entry("catch_flame", ServerPlayer.class)).forEach((id, type) -> {
			ApprenticeStage stage = new ApprenticeStage();
			Mob mob = stage.mob(5);
			stage.cast(MethodTouch.INSTANCE, ApprenticeStage.glyph(id));
			if (!Set.of("arcane_blast", "catch_flame", "mana_slash").contains(id))
				assertTrue(stage.all(type).stream().anyMatch(spawned -> spawned.getPersistentData().contains("irons_nouveau_lease")), id);
			stage.tick(60);
			assertTrue(mob.getHealth() < mob.getMaxHealth(), id);
			assertTrue(type.isInstance(mob.getLastDamageSource().getDirectEntity()), id);
			assertSame(stage.caster, mob.getLastDamageSource().getEntity(), id);
		});
	}

	/** Extract breaks a dose of the flask in hand at the hit (a lingering one leaves its cloud there), not in an unloaded place. */
	@Test
	void extractBreaksAFlaskDoseAtTheHit() {
		ApprenticeStage stage = new ApprenticeStage();
		ItemStack flask = new ItemStack(new AlchemistsFlask(new Item.Properties()));
		AbstractPotionFlaskItem.fill(flask, new ItemStack(Items.LINGERING_POTION), 2);
		stage.caster.setItemInHand(InteractionHand.OFF_HAND, flask);
		Mob mob = stage.mob(3);
		stage.cast(MethodTouch.INSTANCE, ApprenticeStage.glyph("extract"));
		stage.world.getWorldBorder().setSize(32);
		stage.resolve(new BlockHitResult(new Vec3(14.5, 64, 0.5), Direction.UP, new BlockPos(14, 63, 0), false),
				ApprenticeStage.glyph("extract"));
		assertTrue(stage.all(AreaEffectCloud.class).get(0).position().distanceTo(mob.getEyePosition()) < 1);
		assertEquals(1, stage.all(AreaEffectCloud.class).size());
		assertEquals(1, AbstractPotionFlaskItem.getStoredDoseCount(stage.caster.getOffhandItem()));
	}

	/**
	 * The attacks aimed at enemies spare an ally and act on nothing in an unloaded place, charging nothing; a caster who
	 * cannot pay gets no attack.
	 */
	@Test
	void alliesUnloadedPlacesAndUnpaidCastsGetNothing() {
		for (String id : List.of("shock", "arcane_blast", "catch_flame")) {
			ApprenticeStage stage = new ApprenticeStage();
			Mob ally = stage.ally(3);
			stage.cast(MethodTouch.INSTANCE, ApprenticeStage.glyph(id));
			stage.world.getWorldBorder().setSize(32);
			stage.resolve(new BlockHitResult(new Vec3(40.5, 64, 40.5), Direction.UP, new BlockPos(40, 63, 40), false),
					ApprenticeStage.glyph(id));
			assertEquals(ally.getMaxHealth(), ally.getHealth(), id);
			assertEquals(100, stage.mana(), id);
			ally.discard();
			Mob mob = stage.mob(3);
			stage.mana(5);
			stage.cast(MethodTouch.INSTANCE, ApprenticeStage.glyph(id));
			stage.tick(5);
			assertEquals(mob.getMaxHealth(), mob.getHealth(), id);
			assertEquals(List.of(stage.caster, mob), stage.world.getAllEntities(), id);
		}
	}

	/** The anchored attacks act from a hit ally, or from a hit block facing the caster's view, instead of the caster. */
	@Test
	void anchoredAttacksActFromTheHitAllyOrBlock() {
		ApprenticeStage stage = new ApprenticeStage();
		Mob ally = stage.ally(3);
		stage.cast(MethodTouch.INSTANCE, ApprenticeStage.glyph("combustion_jet"));
		Vec3 hit = new Vec3(2.5, 64, 2.5);
		stage.resolve(new BlockHitResult(hit, Direction.UP, BlockPos.containing(hit), false), ApprenticeStage.glyph("combustion_jet"));
		assertEquals(List.of(ally.getEyePosition(), hit), stage.all(CombustionJetWaveEntity.class).stream().map(Entity::position).toList());
	}

	/**
	 * The beam channels from the caster, striking with a bonus for each arcane charge; it bills the spell again every
	 * 10 ticks, and the first bill the caster cannot pay ends it and spends the charges.
	 */
	@Test
	void arcaneBeamLastsWhileItIsPaid() {
		ApprenticeStage stage = new ApprenticeStage();
		Mob mob = stage.mob(5);
		stage.caster.addEffect(new MobEffectInstance(EffectRegistry.ARCANE_CHARGE, 200, 2));
		stage.mana(70);
		stage.cast(MethodTouch.INSTANCE, ApprenticeStage.glyph("arcane_beam"));
		stage.tick(10);
		assertEquals(20 - 4 * 1.15F, mob.getHealth(), 1.0E-4);
		assertEquals(10, stage.mana());
		assertTrue(stage.caster.hasEffect(EffectRegistry.ARCANE_CHARGE));
		stage.tick(10);
		assertTrue(stage.all(ArcaneBeamEntity.class).isEmpty());
		assertFalse(stage.caster.hasEffect(EffectRegistry.ARCANE_CHARGE));
		assertEquals(10, stage.mana());
	}
}
