/*
 * Checks how RecastCooldowns splits an Iron's cooldown across the shots of a released cast, and
 * how a spell still cooling makes ActiveCasts refuse the next cast. Two registered spells are cast
 * through bridge glyphs that record their targets in APPLIED. One is an instant barrage with three
 * recasts and a 90-tick cooldown; the other is a long charge with a 20-tick cast time and a
 * 50-tick cooldown. A third glyph names the barrage but reports one cooldown shot. The tests cover
 * the per-shot arithmetic, how repeated spells are counted, chant payloads, and the cases that
 * leave Iron's cooldowns alone.
 */
package dev.brirarex.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;

import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.casting.CastRejection;
import dev.brirarex.TestConfig;
import dev.brirarex.TestWorld;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.api.SpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.network.ChantStatePayload;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecastCooldownsTest {
	/**
	 * Holds the targets each glyph's adapter was applied to, in order; it is cleared before each
	 * test.
	 */
	static final List<LivingEntity> APPLIED = new ArrayList<>();
	static Spellish barrage, charge;
	static BridgeGlyph barrageGlyph, chargeGlyph, singleShot;

	/**
	 * A spell as the game runs it: Iron's effective cooldown for the player it is cast for passes
	 * through RecastCooldowns.adjust, as RecastCooldownMixin makes it.
	 */
	static final class Spellish extends AbstractSpell {
		private final ResourceLocation id;
		/**
		 * A test sets this to route getSpellCooldown through adjust; while it is null, the spell
		 * reports its raw cooldown. It lives on a shared static spell, so it stays set across
		 * tests until a test changes it.
		 */
		ServerPlayer caster;

		Spellish(String id, CastType type, int castTime, int recasts, int cooldown) {
			this.id = ResourceLocation.parse(id);
			this.castType = type;
			this.castTime = castTime;
			this.recastCount = recasts;
			this.cooldown = cooldown;
		}

		@Override
		public ResourceLocation getSpellResource() {
			return id;
		}

		@Override
		public int getSpellCooldown() {
			return caster == null ? cooldown : RecastCooldowns.adjust(this, caster, CastSource.NONE, cooldown);
		}
	}

	static BridgeGlyph glyph(String path, AbstractSpell spell, SpellAdapter adapter) {
		return new BridgeGlyph(new GlyphDefinition(ResourceLocation.parse("irons_nouveau:glyph_native/testmod/" + path),
				spell.getSpellResource(), path, 1, 0, SpellTier.ONE, SpellSchools.MANIPULATION, false, false, adapter));
	}

	@BeforeAll
	static void spells() {
		new TestWorld();
		barrage = TestWorld.registered(new Spellish("irons_spellbooks:flaming_barrage", CastType.INSTANT, 0, 3, 90));
		charge = TestWorld.registered(new Spellish("testmod:charge", CastType.LONG, 20, 0, 50));
		SpellAdapter applies = (ctx, target) -> APPLIED.add(target);
		barrageGlyph = glyph("barrage", barrage, applies);
		chargeGlyph = glyph("charge", charge, applies);
		// Unlike the lambda adapter, this one reports a single cooldown shot, so occurrences can
		// see a barrage with fewer shots than its recast count.
		singleShot = glyph("barrage_single", barrage, new SpellAdapter() {
			@Override
			public boolean apply(Resolution context, LivingEntity target) {
				return APPLIED.add(target);
			}

			@Override
			public int cooldownShots(AbstractSpell spell, int level, LivingEntity caster) {
				return 1;
			}
		});
	}

	@BeforeEach
	void reset() {
		APPLIED.clear();
	}

	/** The caster casts the spell through the library's gate, as Ars casts from a spell book. */
	private static CastRejection cast(LivingEntity caster, Spell spell) {
		// Returns null when the cast goes ahead, or the rejection that stopped it. An accepted
		// cast resolves through Ars in the caster's level with an empty item.
		return ActiveCasts.cast(new ActiveCastRequest(caster, spell), List.of(spell),
				() -> new SpellResolver(new SpellContext(caster.level(), spell, caster)).onCast(ItemStack.EMPTY, caster.level()));
	}

	private static int cooldown(ServerPlayer player, AbstractSpell spell) {
		// Returns the remaining ticks at the player's current game time, or 0 when the spell is
		// not cooling.
		return MagicData.getPlayerMagicData(player).getPlayerCooldowns()
				.getCooldownRemaining(spell.getSpellId(), player.level().getGameTime());
	}

	@Test
	void releasedCastsCoolTheirSpellsPerShotAndACoolingSpellRefusesTheCast() {
		TestWorld t = new TestWorld();
		barrage.caster = t.player;
		Spell spell = new Spell(MethodSelf.INSTANCE, barrageGlyph);
		assertNull(cast(t.player, spell));
		// A 90-tick cooldown over 3 shots gives 30 per shot. After 10 ticks, 20 remain, so the
		// next cast is refused with the spell's translation key and 20 ticks, and its adapter does
		// not run. Twenty more ticks clear the cooldown.
		assertEquals(30, cooldown(t.player, barrage));
		t.tick(10);
		CastRejection refused = cast(t.player, spell);
		assertEquals(List.of("spell.irons_spellbooks.flaming_barrage", 20L),
				List.of(refused.message().getString(), refused.remainingTicks()));
		assertEquals(List.of(t.player), APPLIED);
		t.tick(20);
		assertNull(cast(t.player, spell));
		assertEquals(List.of(t.player, t.player), APPLIED);
	}

	@Test
	void aLongSpellChantsFirstAndThePlayerIsToldOfTheChant() {
		TestWorld t = new TestWorld();
		assertNull(cast(t.player, new Spell(MethodSelf.INSTANCE, chargeGlyph)));
		// Nothing applies for 19 ticks; the 20th tick releases the cast.
		t.tick(19);
		assertEquals(List.of(), APPLIED);
		t.tick(1);
		assertEquals(List.of(t.player), APPLIED);
		var chants = t.player.connection.sentPayloads().stream()
				.filter(ChantStatePayload.class::isInstance).map(ChantStatePayload.class::cast).toList();
		// Both chant payloads carry the 20-tick duration and the same token: remaining reads 20 at
		// the start and 0 at the release. Charge has no caster set, so its cooldown is the raw 50.
		assertEquals(List.of(List.of(20, 20), List.of(20, 0)),
				chants.stream().map(chant -> List.of(chant.duration(), chant.remaining())).toList());
		assertEquals(chants.get(0).token(), chants.get(1).token());
		// The cast went off at the server tick's start; the level ticked once since.
		assertEquals(50 - 1, cooldown(t.player, charge));
	}

	@Test
	void onlyTheCooldownRequestedInsideAddIsSplitAndARepeatedSpellSplitsLeast() {
		TestWorld t = new TestWorld();
		barrage.caster = null;
		// With caster null, getSpellCooldown skips adjust, and adjust called directly, outside an
		// add, returns 90 unchanged.
		assertEquals(90, RecastCooldowns.adjust(barrage, t.player, CastSource.NONE, 90));
		// perShot rounds up and keeps the whole cooldown when there are no shots. For example, 100
		// over 3 is 33.3, giving 34; 0 over 5 is 0; and 10 over 0 stays 10.
		assertEquals(List.of(34, 0, 10), List.of(RecastCooldowns.perShot(100, 3), RecastCooldowns.perShot(0, 5),
				RecastCooldowns.perShot(10, 0)));
		var spark = GlyphRegistry.getSpellPart(ResourceLocation.parse("irons_nouveau:glyph_native/examplemod/spark"));
		Spell twice = new Spell(MethodSelf.INSTANCE, barrageGlyph, AugmentAmplify.INSTANCE, singleShot);
		// twice holds the barrage two times, once with 3 shots and once with singleShot's 1. Its
		// entry keeps the smaller count, 1, and spark's spell adds no entry. A spell with the
		// barrage glyph alone gives its recast count, 3.
		assertEquals(Map.of(barrage, 1), RecastCooldowns.occurrences(
				List.of(twice, new Spell(MethodSelf.INSTANCE, spark)), t.player));
		assertEquals(Map.of(barrage, 3), RecastCooldowns.occurrences(List.of(new Spell(barrageGlyph)), t.player));
	}

	@Test
	void mobsAndSwitchedOffCooldownsLeaveIronsCooldownsAlone() {
		TestWorld t = new TestWorld();
		Spell spell = new Spell(MethodSelf.INSTANCE, barrageGlyph);
		try (var off = TestConfig.set("cooldownsEnabled", false)) {
			// With cooldownsEnabled off, two back-to-back casts are both accepted.
			assertNull(cast(t.player, spell));
			assertNull(cast(t.player, spell));
		}
		Mob mob = t.mob(3, 3);
		// A mob's cast is applied but puts nothing on the mob's cooldowns, and the player's
		// barrage cooldown stays 0 after the switched-off casts.
		assertNull(cast(mob, spell));
		assertEquals(List.of(t.player, t.player, mob), APPLIED);
		assertEquals(0, cooldown(t.player, barrage));
		assertFalse(MagicData.getPlayerMagicData(mob).getPlayerCooldowns().isOnCooldown(barrage.getSpellId(), 0));
	}
}
