package dev.brirarex.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.TestConfig;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.compat.wind.WindBladeState;
import dev.brirarex.example.RunMod;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Projectile forms on Ars carriers, cast by a player at the origin facing +z: Wind Blade stands for the forms
 * that run (its blade is woven with its mixins in the test tree), Inscribe Ice for the per-shot costs.
 */
class NativeFormAugmentTest {
	private static final AtomicBoolean VETO = new AtomicBoolean();

	static {
		RunMod.start();
		NeoForge.EVENT_BUS.addListener((GlyphAccessEvent event) -> {
			if (VETO.get() && event.getAction() == GlyphAccessEvent.Action.RESOLVE) event.setCanceled(true);
		});
	}

	private final ServerLevel level = new ServerLevel();
	private final ServerPlayer player = new ServerPlayer(level, "Caster");
	private final AbstractSpellPart blade = form("wind_spellbooks/wind_blade");

	NativeFormAugmentTest() {
		level.addFreshEntity(player);
	}

	private static AbstractSpellPart form(String path) {
		return GlyphRegistry.getSpellPart(ResourceLocation.parse("irons_nouveau:glyph_native/" + path));
	}

	private double mana() {
		return player.getPersistentData().contains("arsconflux_ars_mana")
				? player.getPersistentData().getDouble("arsconflux_ars_mana") : 100;
	}

	private Mob mob(double x, double z) {
		Mob mob = new Mob(RunMod.start().mob(), level);
		mob.setPos(x, 0, z);
		level.addFreshEntity(mob);
		return mob;
	}

	/** The server stops after each test, ending what it left running. */
	@AfterEach
	void stop() {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			level.tick();
		}
	}

	private <T extends Entity> List<T> all(Class<T> type) {
		return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** A carrier launched from the caster's eyes along +z by a cast of these parts, as the method's carrier. */
	private EntityProjectileSpell launch(AbstractSpellPart... parts) {
		EntityProjectileSpell carrier = new EntityProjectileSpell(level,
				new SpellResolver(new SpellContext(level, new Spell(parts), player)));
		carrier.setOwner(player);
		carrier.setPos(player.getEyePosition());
		carrier.shoot(0, 0, 1, 1, 0);
		level.addFreshEntity(carrier);
		return carrier;
	}

	/** The rest of the spell after the form: records where it resolves. */
	private static final class Rest extends AbstractEffect {
		final List<HitResult> hits = new ArrayList<>();

		Rest() {
			super(ResourceLocation.parse("irons_nouveau_test:rest"), "Rest");
		}

		@Override
		public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats, SpellContext context,
				SpellResolver resolver) {
			hits.add(hit);
		}
	}

	@Test
	void freeFlyingFormFansASplitVolleyAtTheAcceleratedSpeedAndGoesOnAtEachHit() {
		Mob target = mob(0, 3);
		Rest rest = new Rest();
		// Touch carries forms without driving them: the blades fly on their own.
		EntityProjectileSpell carrier = launch(MethodTouch.INSTANCE, blade, AugmentAccelerate.INSTANCE,
				AugmentSplit.INSTANCE, AugmentSplit.INSTANCE, AugmentAmplify.INSTANCE, rest);
		assertTrue(carrier.isRemoved());
		List<WindBladeProjectile> blades = all(WindBladeProjectile.class);
		assertEquals(3, blades.size());
		List<Double> degrees = new ArrayList<>();
		for (WindBladeProjectile shot : blades) {
			Vec3 motion = shot.getDeltaMovement();
			assertEquals(1.5, motion.length(), 1e-6);
			degrees.add((double) Math.round(Math.toDegrees(Math.atan2(motion.x, motion.z))));
			assertSame(player, shot.getOwner());
		}
		assertEquals(List.of(0.0, 10.0, -10.0), degrees);
		// One first charge for the carrier: wind blade's cost at level 2 (base 1 + Amplify).
		assertEquals(100 - 30, mana());

		tick(3);
		assertTrue(target.getHealth() < target.getMaxHealth());
		assertFalse(rest.hits.isEmpty());
		for (HitResult hit : rest.hits) assertSame(target, ((EntityHitResult) hit).getEntity());
		// Each blade's session ends with its blade and lets go of it.
		tick(60);
		for (WindBladeProjectile shot : blades) {
			assertTrue(shot.isRemoved());
			assertNull(((WindBladeState) shot).briraRex$session());
		}
	}

	@Test
	void anArsDrivenCarrierGetsOneBladeEachAndTheFormAddsNoVolley() {
		new SpellResolver(new SpellContext(level, new Spell(MethodProjectile.INSTANCE, blade, AugmentSplit.INSTANCE,
				AugmentDecelerate.INSTANCE), player)).onCast(ItemStack.EMPTY, level);
		List<EntityProjectileSpell> carriers = all(EntityProjectileSpell.class);
		assertEquals(2, carriers.size());
		// The blades ride the carriers, which Ars slowed to 0.75, without joining the level.
		assertTrue(all(WindBladeProjectile.class).isEmpty());
		tick(1);
		for (EntityProjectileSpell carrier : carriers) {
			assertFalse(carrier.isRemoved());
			assertEquals(0.75, carrier.getDeltaMovement().length(), 1e-6);
		}
		assertEquals(100 - 2 * 25, mana());
	}

	@Test
	void noBladeForAVetoedCastAnUnsupportedCarrierOrACasterWhoCannotPay() {
		VETO.set(true);
		try {
			EntityProjectileSpell carrier = launch(MethodTouch.INSTANCE, blade);
			// Unclaimed, the carrier goes on as a plain Ars projectile; nothing is charged.
			assertFalse(carrier.isRemoved());
			assertTrue(all(WindBladeProjectile.class).isEmpty());
			assertEquals(100, mana());
		} finally {
			VETO.set(false);
		}

		// The orbit method has a carrier profile but no glyph registered, so no form supports it.
		CarrierProfile orbit = CarrierRegistry.profiles().stream().filter(p -> p.glyph() == null).findFirst().orElseThrow();
		EntityProjectileSpell plain = new EntityProjectileSpell(level,
				new SpellResolver(new SpellContext(level, new Spell(MethodTouch.INSTANCE, blade), player)));
		assertFalse(((NativeFormAugment) blade).replace(plain, orbit));

		player.getPersistentData().putDouble("arsconflux_ars_mana", 24);
		EntityProjectileSpell unpaid = launch(MethodTouch.INSTANCE, blade);
		assertTrue(unpaid.isRemoved());
		assertTrue(all(WindBladeProjectile.class).isEmpty());
		assertEquals(24, mana());
	}

	@Test
	void iceFormsChargeOneShotOfTheSpellByTheirDivisor() {
		AbstractAugment ice = (AbstractAugment) form("apprenticecodex/inscribe_ice_projectile");
		SpellContext context = new SpellContext(level, new Spell(MethodProjectile.INSTANCE, ice), player);
		// Level 1: 25 mana over its 2 daggers; level 2: 28 over 3; a configured divisor of 5 wins.
		assertTrue(ice.initialCharge(context, List.of(ice)).trigger(() -> true));
		assertEquals(100 - 13, mana());
		assertTrue(ice.initialCharge(context, List.of(ice, AugmentAmplify.INSTANCE)).trigger(() -> true));
		assertEquals(100 - 13 - 10, mana());
		try (TestConfig divisor = TestConfig.set("iceShotManaDivisor", 5)) {
			assertTrue(ice.initialCharge(context, List.of(ice)).trigger(() -> true));
		}
		assertEquals(100 - 13 - 10 - 5, mana());
	}
}
