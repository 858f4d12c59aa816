/*
 * Runs another mod's spells as self casts through NativeSelfCasts, using a spell subclass whose
 * overrides call the same hooks the mixin does, and records each effect and each completion's
 * failed flag. Three spells, instant, continuous and long, each with a bridge glyph on the native
 * self adapter, are registered once for the class. Every test builds a fresh TestWorld and casts
 * with the caster's offhand item. The checks cover mana paid from Ars, Iron's cooldowns and
 * casting state, chant payloads, refusals for unfit casters, and the tick that cancels channels
 * whose lease has broken.
 */
package dev.brirarex.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;

import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.brirarex.TestConfig;
import dev.brirarex.TestWorld;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.bridge.NativeSelfAdapter;
import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.network.ChantStatePayload;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NativeSelfCastsTest {
	/** Who the spells' effects ran for, and how each cast completed (true: cancelled). */
	static final List<LivingEntity> EFFECTS = new ArrayList<>();
	/**
	 * Entries are keyed by reference rather than equals, and each later completion for the same
	 * entity overwrites its value.
	 */
	static final Map<LivingEntity, Boolean> COMPLETED = new IdentityHashMap<>();
	/**
	 * The listener added in spells() sets this to the last posted SpellOnCastEvent, and every
	 * Hooked onCast hands it to NativeSelfCasts.effect.
	 */
	static SpellOnCastEvent event;
	static Hooked ward, stream, focus;
	static BridgeGlyph wardGlyph, streamGlyph, focusGlyph;

	/**
	 * A spell of another mod as the game runs it: its overrides hand on to NativeSelfCasts where
	 * NativeSelfCastMixin's hooks do (castSpell, its onCast call with the cast event, and completion).
	 */
	static final class Hooked extends AbstractSpell {
		private final ResourceLocation id;

		Hooked(String path, CastType type, int mana) {
			id = ResourceLocation.fromNamespaceAndPath("testmod", path);
			castType = type;
			// Every Hooked spell casts in 40 ticks and cools for 100; only its cast type and mana
			// cost differ.
			castTime = 40;
			baseManaCost = mana;
			cooldown = 100;
		}

		@Override
		public ResourceLocation getSpellResource() {
			return id;
		}

		@Override
		public void castSpell(Level world, int level, ServerPlayer player, CastSource source, boolean cooldown) {
			// Iron's own castSpell runs inside NativeSelfCasts.around for this spell and player.
			NativeSelfCasts.around(this, player, () -> super.castSpell(world, level, player, source, cooldown));
		}

		@Override
		public void onCast(Level world, int level, LivingEntity entity, CastSource source, MagicData data) {
			// The effect is recorded only if NativeSelfCasts.effect runs the action, so EFFECTS
			// lists exactly the effects it let through.
			NativeSelfCasts.effect(this, entity, event, () -> {
				EFFECTS.add(entity);
				super.onCast(world, level, entity, source, data);
			});
		}

		@Override
		public void onServerCastComplete(Level world, int level, LivingEntity entity, MagicData data, boolean cancelled) {
			// A completion counts as failed if Iron's cancelled it or NativeSelfCasts reports this
			// caster's cast failed. Iron's super call receives that combined flag.
			boolean failed = cancelled || NativeSelfCasts.failed(this, entity);
			COMPLETED.put(entity, failed);
			super.onServerCastComplete(world, level, entity, data, failed);
		}
	}

	static BridgeGlyph glyph(AbstractSpell spell) {
		ResourceLocation id = spell.getSpellResource();
		// The glyph id comes from NativeSpellIndex for the spell's id. All three glyphs share the
		// same numeric, tier and school arguments and the native self adapter.
		return new BridgeGlyph(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
				SpellSchools.MANIPULATION, false, false, NativeSelfAdapter.INSTANCE));
	}

	@BeforeAll
	static void spells() {
		new TestWorld();
		ward = TestWorld.registered(new Hooked("ward", CastType.INSTANT, 30));
		stream = TestWorld.registered(new Hooked("stream", CastType.CONTINUOUS, 5));
		wardGlyph = glyph(ward);
		streamGlyph = glyph(stream);
		focus = TestWorld.registered(new Hooked("focus", CastType.LONG, 10));
		focusGlyph = glyph(focus);
		NeoForge.EVENT_BUS.addListener(SpellOnCastEvent.class, cast -> event = cast);
	}

	@BeforeEach
	void reset() {
		// The collections are static, so without clearing, entries would carry over from earlier
		// tests.
		EFFECTS.clear();
		COMPLETED.clear();
	}

	private static void self(TestWorld t, ServerPlayer player, BridgeGlyph glyph) {
		// Casting with the offhand item lets a test change the equipment Iron's sees, as the
		// stream check of "offhand" does.
		t.cast(player, player.getOffhandItem(), MethodSelf.INSTANCE, glyph);
	}

	@Test
	void selfCastRunsTheIronSpellThroughItsPipelinePaidFromTheTrigger() {
		TestWorld t = new TestWorld();
		MagicData data = MagicData.getPlayerMagicData(t.player);
		self(t, t.player, wardGlyph);
		assertEquals(List.of(t.player), EFFECTS);
		// Ward costs 30, so 100 Ars mana becomes 70. Its effect runs once, the cast completes
		// unfailed, and the full 100-tick cooldown is set.
		assertEquals(70, t.arsMana(t.player));
		assertEquals(Boolean.FALSE, COMPLETED.get(t.player));
		assertEquals(100, data.getPlayerCooldowns().getCooldownRemaining("testmod:ward", t.world.getGameTime()));

		t.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new Item(new Item.Properties())));
		self(t, t.player, streamGlyph);
		assertTrue(data.isCasting());
		assertEquals("offhand", data.getCastingEquipmentSlot());
		// Forty ticks run the whole continuous cast: four stream effects join the ward's one, each
		// paid 5, so mana falls from 70 to 50.
		t.tick(40);
		assertFalse(data.isCasting());
		assertEquals(5, EFFECTS.size());
		assertEquals(70 - 4 * 5, t.arsMana(t.player));
		assertEquals(Boolean.FALSE, COMPLETED.get(t.player));
	}

	@Test
	void aLongSpellChantsItsCastTimeBeforeItCasts() {
		TestWorld t = new TestWorld();
		Spell spell = new Spell(MethodSelf.INSTANCE, focusGlyph);
		Runnable cast = () -> self(t, t.player, focusGlyph);
		// The first request starts the chant and returns no rejection; a second request while it
		// chants is rejected.
		assertNull(ActiveCasts.cast(new ActiveCastRequest(t.player, spell), List.of(spell), cast));
		assertNotNull(ActiveCasts.cast(new ActiveCastRequest(t.player, spell), List.of(spell), cast));
		t.tick(39);
		assertEquals(List.of(), EFFECTS);
		// The effect arrives on the 40th tick. The chant payloads read 40 at the start and 0 at
		// the end, and 99 of the 100-tick cooldown remains afterwards.
		t.tick(1);
		assertEquals(List.of(t.player), EFFECTS);
		assertEquals(List.of(40, 0), t.player.connection.sentPayloads().stream().filter(ChantStatePayload.class::isInstance)
				.map(chant -> ((ChantStatePayload) chant).remaining()).toList());
		assertEquals(100 - 1, MagicData.getPlayerMagicData(t.player).getPlayerCooldowns()
				.getCooldownRemaining("testmod:focus", t.world.getGameTime()));
	}

	@Test
	void fakeBusyPoorOrSwitchedOffCastersStartNothing() {
		TestWorld t = new TestWorld();
		// EFFECTS ends holding busy once, from its stream, so the ward tried during that stream
		// starts nothing. Poor's 29 is one short of ward's 30 and is left untouched. With the
		// config off, the player keeps all 100 and gets no cooldown.
		self(t, t.join(new FakePlayer(t.world, "Fake")), wardGlyph);
		ServerPlayer busy = t.join(new ServerPlayer(t.world, "Busy"));
		self(t, busy, streamGlyph);
		self(t, busy, wardGlyph);
		ServerPlayer poor = t.join(new ServerPlayer(t.world, "Poor"));
		t.arsMana(poor, 29);
		self(t, poor, wardGlyph);
		try (var off = TestConfig.set("nativeSelfEnabled", false)) {
			self(t, t.player, wardGlyph);
		}
		assertEquals(List.of(busy), EFFECTS);
		assertEquals(List.of(29.0, 100.0), List.of(t.arsMana(poor), t.arsMana(t.player)));
		assertFalse(MagicData.getPlayerMagicData(t.player).getPlayerCooldowns().isOnCooldown("testmod:ward", 0));
		// Disconnecting and then ticking lets the tick cancel busy's running stream, as the next
		// test checks for a player who leaves.
		busy.disconnect();
		t.tick(1);
	}

	@Test
	void tickCancelsChannelsThatFailedOrLostTheirPlayerAndDropsFinishedLeases() {
		TestWorld t = new TestWorld();
		ServerLevel nether = new ServerLevel(Level.NETHER);
		// Insertion order fixes the order the breaks run in, and each key serves as both the
		// player's name and the assertion message.
		Map<String, Consumer<ServerPlayer>> breaks = new LinkedHashMap<>();
		breaks.put("unpaid pulse", player -> {
			// With mana at 0, eleven ticks reach a stream pulse that cannot be paid.
			t.arsMana(player, 0);
			t.tick(11);
		});
		breaks.put("died", player -> player.setHealth(0));
		breaks.put("left", ServerPlayer::disconnect);
		breaks.put("changed level", player -> player.teleportTo(nether, 0, 64, 0, 0, 0));
		breaks.put("switched off", player -> {
			try (var off = TestConfig.set("nativeSelfEnabled", false)) {
				t.tick(1);
			}
		});
		for (var entry : breaks.entrySet()) {
			ServerPlayer player = t.join(new ServerPlayer(t.world, entry.getKey()));
			self(t, player, streamGlyph);
			entry.getValue().accept(player);
			// After each break, one more tick must turn Iron's casting state off, record the
			// completion as failed, and stop managing the spell's cooldown.
			t.tick(1);
			assertFalse(MagicData.getPlayerMagicData(player).isCasting(), entry.getKey());
			assertEquals(Boolean.TRUE, COMPLETED.get(player), entry.getKey());
			assertFalse(NativeSelfCasts.managedCooldown(stream, player), entry.getKey());
		}

		// While a lease runs, Iron's cooldown of its spell follows the casting timing; others keep theirs.
		self(t, t.player, streamGlyph);
		ActiveCasts.setCooldownsEnabled(false);
		try {
			// With ActiveCasts cooldowns off, the leased stream's cooldown adjusts to 0 while
			// ward's 100 is untouched. Once the 40-tick cast completes unfailed, stream's 100
			// comes back unchanged.
			assertEquals(List.of(0, 100), List.of(RecastCooldowns.adjust(stream, t.player, CastSource.NONE, 100),
					RecastCooldowns.adjust(ward, t.player, CastSource.NONE, 100)));
			t.tick(41);
			assertEquals(Boolean.FALSE, COMPLETED.get(t.player));
			assertEquals(100, RecastCooldowns.adjust(stream, t.player, CastSource.NONE, 100));
		} finally {
			ActiveCasts.setCooldownsEnabled(true);
		}

		ServerPlayer stopped = t.join(new ServerPlayer(t.world, "Stopped"));
		self(t, stopped, streamGlyph);
		// The server-stopped event drops a lease that is still running, so its cooldown is no
		// longer managed.
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
		assertFalse(NativeSelfCasts.managedCooldown(stream, stopped));
	}
}
