/*
 * Checks how a BridgeGlyph resolves another mod's spell through Ars. The adapters record each
 * target or block and the level in APPLIED. The flag answer decides what the entity adapter
 * returns, and veto cancels RESOLVE through GlyphAccessEvent. The spell and glyphs are set up once
 * in BeforeAll, and reset clears the shared state before each test. The tests cover AOE targeting,
 * cast level from the crafted base with Amplify and Dampen, the mana charged, particles and
 * sounds, the cases where nothing runs, and first-charge quotes.
 */
package dev.brirarex.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;

import dev.brirarex.TestWorld;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.api.SpellAdapter;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BridgeResolutionTest {
	static final ResourceLocation BOLT = ResourceLocation.parse("testmod:bolt");
	static final SoundEvent FINISH = SoundEvent.createVariableRangeEvent(ResourceLocation.parse("testmod:bolt_finish"));
	/** What the adapters did: the target (or block) and the level, in order. */
	static final List<Applied> APPLIED = new ArrayList<>();
	/**
	 * ArrayList.add returns true, so this flag alone decides the entity adapter's result; with
	 * false the adapter still records its target.
	 */
	static boolean answer;
	/**
	 * While true, the listener registered in glyphs() cancels every RESOLVE access.
	 */
	static boolean veto;
	/**
	 * Kept so tests can disable and re-enable the registered spell.
	 */
	static Bolt spell;
	/**
	 * bolt is a harmful entity glyph, rune a non-harmful location glyph on the same spell, and
	 * nothing points at a spell id that is never registered.
	 */
	static BridgeGlyph bolt, rune, nothing;

	record Applied(Object at, int level) {}

	/** A harmful spell of another mod: 10 mana, 5 more each level, with a finish sound. */
	static final class Bolt extends AbstractSpell {
		Bolt() {
			// With 10 base and 5 per level, a cast costs 10 at level 1, 15 at level 2 and 25 at
			// level 4, as the mana assertions below use.
			baseManaCost = 10;
			manaCostPerLevel = 5;
		}

		@Override
		public ResourceLocation getSpellResource() {
			return BOLT;
		}

		@Override
		public Optional<SoundEvent> getCastFinishSound() {
			return Optional.of(FINISH);
		}

		void enable(boolean on) {
			enabled = on;
		}
	}

	static BridgeGlyph glyph(String path, ResourceLocation spell, boolean harmful, SpellAdapter adapter) {
		// Glyph ids are placed under irons_nouveau:glyph_native/testmod/ followed by the path; the
		// remaining definition values are passed through as given.
		return new BridgeGlyph(new GlyphDefinition(ResourceLocation.parse("irons_nouveau:glyph_native/testmod/" + path),
				spell, path, 1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL_FIRE, harmful, false, adapter));
	}

	@BeforeAll
	static void glyphs() {
		new TestWorld();
		spell = TestWorld.registered(new Bolt());
		// Records before answering, so an adapter that returns false still shows up in APPLIED.
		SpellAdapter hit = (ctx, target) -> APPLIED.add(new Applied(target, ctx.level())) && answer;
		LocationSpellAdapter at = (ctx, location) -> APPLIED.add(new Applied(BlockPos.containing(location.getLocation()),
				ctx.level()));
		bolt = glyph("bolt", BOLT, true, hit);
		rune = glyph("bolt_rune", BOLT, false, at);
		nothing = glyph("nothing", ResourceLocation.parse("testmod:nothing"), true, hit);
		// Registered once for the whole class and never removed; it only acts while veto is set.
		NeoForge.EVENT_BUS.addListener(GlyphAccessEvent.class, event -> {
			if (veto && event.getAction() == GlyphAccessEvent.Action.RESOLVE) event.setCanceled(true);
		});
	}

	@BeforeEach
	void reset() {
		// APPLIED, answer and veto are static and shared by all tests, so each test starts from
		// the same values.
		APPLIED.clear();
		answer = true;
		veto = false;
	}

	@Test
	void boltHitsEachEnemyInItsRadiusAndRunesApplyAtTheBlock() {
		TestWorld t = new TestWorld();
		// hit and near lie inside the AOE radius, the mob at z 9 lies outside it, and the summon
		// owned by the player is spared as an ally.
		Mob hit = t.mob(0.5, 4.5);
		Mob near = t.mob(1.5, 5);
		t.mob(0.5, 9);
		SummonManager.setOwner(t.mob(0, 4), t.player);
		t.resolve(t.player, new EntityHitResult(hit), bolt, AugmentAOE.INSTANCE);
		assertEquals(List.of(new Applied(hit, 1), new Applied(near, 1)), APPLIED);
		// One cast at level 1 costs 10 however many targets it reaches.
		assertEquals(90, t.arsMana(t.player));
		// One particle per applied target, at that target's x.
		assertEquals(List.of(hit.getX(), near.getX()), t.world.particles().stream().map(p -> p.x()).toList());
		assertTrue(t.world.particles().stream().allMatch(p -> p.particle() == ParticleTypes.ENCHANT));
		assertEquals(List.of(FINISH), t.world.sounds().stream().map(Level.PlayedSound::sound).toList());

		APPLIED.clear();
		BlockPos floor = new BlockPos(3, 64, 3);
		// The location adapter receives the block containing the hit point.
		t.resolve(t.player, new BlockHitResult(new Vec3(3.5, 64, 3.5), Direction.UP, floor, false), rune);
		assertEquals(List.of(new Applied(floor, 1)), APPLIED);
		// The rune cast costs another 10 at level 1.
		assertEquals(80, t.arsMana(t.player));
	}

	@Test
	void eachAmplifyRaisesAndEachDampenLowersTheCastersBaseLevel() {
		TestWorld t = new TestWorld();
		CompoundTag crafted = new CompoundTag();
		// The crafted level 3 for the bolt is stored under the player's persisted data, where the
		// caster's base level is read from.
		crafted.putInt(BOLT.toString(), 3);
		t.player.getPersistentData().put("PlayerPersisted", new CompoundTag());
		t.player.getPersistentData().getCompound("PlayerPersisted").put("irons_nouveau:crafted_spells", crafted);
		Mob hit = t.mob(0.5, 3);
		// 3 + 2 - 1 = 4.
		t.resolve(t.player, new EntityHitResult(hit), bolt, AugmentAmplify.INSTANCE, AugmentAmplify.INSTANCE,
				AugmentDampen.INSTANCE);
		// 3 - 4 would be -1, but the level applied is 1, the lowest.
		t.resolve(t.player, new EntityHitResult(hit), bolt, AugmentDampen.INSTANCE, AugmentDampen.INSTANCE,
				AugmentDampen.INSTANCE, AugmentDampen.INSTANCE);
		assertEquals(List.of(new Applied(hit, 4), new Applied(hit, 1)), APPLIED);
		// 25 for the level-4 cast and 10 for the level-1 cast.
		assertEquals(100 - 25 - 10, t.arsMana(t.player));
	}

	@Test
	void nothingAppliesOrIsChargedWhenTheCastMayNotOrCannotPay() {
		TestWorld t = new TestWorld();
		Mob hit = t.mob(0.5, 3);
		EntityHitResult at = new EntityHitResult(hit);
		veto = true;
		t.resolve(t.player, at, bolt);
		veto = false;
		t.resolve(t.player, at, nothing);
		// Resolving in a client level applies nothing, even with a null resolver.
		bolt.onResolve(at, new ClientLevel(Level.OVERWORLD), t.player, new SpellStats(List.of()),
				new SpellContext(t.world, new Spell(bolt), t.player), null);
		ServerPlayer dead = t.join(new ServerPlayer(t.world, "Dead"));
		dead.setHealth(0);
		t.resolve(dead, at, bolt);
		ServerPlayer poor = t.join(new ServerPlayer(t.world, "Poor"));
		// The poor player holds 9, one short of the level-1 cost of 10.
		t.arsMana(poor, 9);
		t.resolve(poor, at, bolt);
		assertEquals(List.of(), APPLIED);
		answer = false;
		t.resolve(t.player, at, bolt);
		assertEquals(List.of(new Applied(hit, 1)), APPLIED);
		// A disabled spell neither applies nor charges.
		spell.enable(false);
		t.resolve(t.player, at, bolt);
		spell.enable(true);
		assertEquals(List.of(new Applied(hit, 1)), APPLIED);
		// No pool was touched; the dead player's pool still reads the full 100.
		assertEquals(List.of(100.0, 9.0, 100.0), List.of(t.arsMana(t.player), t.arsMana(poor), t.arsMana(dead)));
		assertTrue(t.world.particles().isEmpty() && t.world.sounds().isEmpty());
	}

	@Test
	void firstChargeQuotesTheResolvedCostAndNothingForAPendingRecast() {
		TestWorld t = new TestWorld();
		List<AbstractAugment> amplified = List.of(AugmentAmplify.INSTANCE);
		SpellContext cast = new SpellContext(t.world, new Spell(bolt), t.player);
		// Amplify raises the cost to level 2: 10 + 5 = 15, leaving 85.
		assertTrue(bolt.firstCharge(cast, amplified).trigger(() -> true));
		assertEquals(85, t.arsMana(t.player));
		var spark = (AbstractBridgeGlyph) GlyphRegistry.getSpellPart(
				ResourceLocation.parse("irons_nouveau:glyph_native/examplemod/spark"));
		// The example spark's first charge takes 20 at level 1.
		assertTrue(spark.firstCharge(cast, List.of()).trigger(() -> true));
		assertEquals(65, t.arsMana(t.player));
		MagicData.getPlayerMagicData(t.player).getPlayerRecasts().addRecast("examplemod:spark", 1, 2);
		// With a recast pending for the spark, the first charge succeeds but takes nothing.
		assertTrue(spark.firstCharge(cast, List.of()).trigger(() -> true));
		assertEquals(65, t.arsMana(t.player));
		// Without a caster there is no charge to quote, so firstCharge returns null.
		assertNull(bolt.firstCharge(new SpellContext(t.world, new Spell(bolt), null), amplified));
	}
}
