/*
 * Exercises channelled cast sessions on a started mod: each session is built from a plan, an aim
 * supplier and a recording execution, then handed to CastSessions and advanced by tick(). Results
 * are read from the reasons each execution was closed with, the caster's Ars mana in persistent
 * data, and the movement-hold payloads sent to the player. All tests share one static veto flag.
 * Each test ends with a posted server stop, so sessions it left open end before the next test
 * builds its own level and player.
 */
package dev.brirarex.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.example.RunMod;
import dev.brirarex.network.CastingMovementPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Channelled cast sessions on a started mod, ticked by the server tick the mod listens to. */
class CastSessionTest {
	private static final ResourceLocation MENDING = ResourceLocation.parse("apprenticecodex:mana_mending");
	/**
	 * While this is set, the listener below cancels every glyph access whose action is RESOLVE.
	 * Because it is static and shared, a test that sets it must clear it in a finally block.
	 */
	private static final AtomicBoolean VETO = new AtomicBoolean();

	static {
		RunMod.start();
		NeoForge.EVENT_BUS.addListener((GlyphAccessEvent event) -> {
			if (VETO.get() && event.getAction() == GlyphAccessEvent.Action.RESOLVE) event.setCanceled(true);
		});
	}

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own level, and the
	 * constructor adds the player to it.
	 */
	private final ServerLevel level = new ServerLevel();
	private final ServerPlayer player = new ServerPlayer(level, "Caster");

	CastSessionTest() {
		level.addFreshEntity(player);
	}

	/** The server stops after each test, ending what it left running. */
	@AfterEach
	void stop() {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
	}

	/**
	 * Each step posts the server tick event the mod listens to, then ticks the level. So tick(3)
	 * gives a 3-tick plan exactly its three execution ticks.
	 */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			level.tick();
		}
	}

	/**
	 * Gives the remaining-tick count of each movement payload sent to the player, in send order. A
	 * hold shows as its length and a release as 0, so a 100-tick channel that ends early reads
	 * [100, 0].
	 */
	private List<Integer> holds() {
		return player.connection.sentPayloads().stream().filter(CastingMovementPayload.class::isInstance)
				.map(p -> ((CastingMovementPayload) p).remaining()).toList();
	}

	/** An execution that records what its session asks of it. */
	private static final class Run implements CastExecution {
		final List<CastSession.EndReason> closes = new ArrayList<>();
		final List<ExecutionClaim> claims = new ArrayList<>();
		boolean accept = true;
		/**
		 * Every tick returns this flag; once it is true, that tick ends the session as COMPLETED
		 * unless it was already denied.
		 */
		boolean done;
		int ticks;

		public boolean start(CastSession session) {
			return accept;
		}

		public boolean tick(CastSession session) {
			ticks++;
			return done;
		}

		public void close(CastSession session, CastSession.EndReason reason) {
			closes.add(reason);
		}

		/**
		 * Returns the live list, so claims a test adds after building the Run still count when the
		 * session asks for them.
		 */
		public List<ExecutionClaim> claims(CastSession session) {
			return claims;
		}
	}

	private CastSession session(LivingEntity caster, Run run, int ticks) {
		// Every session here uses mana mending's glyph and spell with the same fixed arguments;
		// only the length in ticks varies. The aim reads the caster's position on each call, and
		// hits are discarded.
		CastPlan plan = new CastPlan(ResourceLocation.parse("irons_nouveau:glyph_native/apprenticecodex/mana_mending"),
				MENDING, 1, 1F, new CastModifiers(0, 1.0), ticks);
		return new CastSession(level, CastContext.detached(caster, null, null), plan,
				() -> new CastAim(caster.position(), Vec3.ZERO, caster.getUUID()), run, hit -> {});
	}

	@Test
	void manaMendingHoldsItsChannellerAndEndsAtTheFirstUnpaidRebill() {
		// The charge is 30, so 60 pays the first charge and the rebill within the first 10 ticks
		// (60 to 30 to 0), leaving nothing for the rebill at 20.
		player.getPersistentData().putDouble("arsconflux_ars_mana", 60);
		var glyph = GlyphRegistry.getSpellPart(ResourceLocation.parse("irons_nouveau:glyph_native/apprenticecodex/mana_mending"));
		new SpellResolver(new SpellContext(level, new Spell(MethodSelf.INSTANCE, glyph), player)).onCast(ItemStack.EMPTY, level);
		// The first charge, then a hold for the channel's 100 ticks, sent to the player.
		assertEquals(30, player.getPersistentData().getDouble("arsconflux_ars_mana"));
		assertEquals(List.of(100), holds());

		tick(10);
		assertEquals(0, player.getPersistentData().getDouble("arsconflux_ars_mana"));
		assertEquals(List.of(100), holds());
		// The rebill at 20 ticks cannot be paid: the channel ends and the player is let go.
		tick(10);
		assertEquals(List.of(100, 0), holds());
		// Twenty more ticks send no payload and take no mana, so an ended channel neither rebills
		// nor holds again.
		tick(20);
		assertEquals(List.of(100, 0), holds());
		assertEquals(0, player.getPersistentData().getDouble("arsconflux_ars_mana"));
	}

	@Test
	void aSessionClosesItsExecutionOnceWithTheReasonItEnded() {
		Run expiring = new Run();
		assertTrue(CastSessions.start(session(player, expiring, 3)));
		tick(3);
		assertEquals(List.of(CastSession.EndReason.EXPIRED), expiring.closes);
		assertEquals(3, expiring.ticks);

		Run finished = new Run();
		CastSession done = session(player, finished, 100);
		CastSessions.start(done);
		// Setting done before the first tick makes that tick end the session as COMPLETED. The
		// later finish with DENIED adds no second close.
		finished.done = true;
		tick(1);
		done.finish(CastSession.EndReason.DENIED);
		assertEquals(List.of(CastSession.EndReason.COMPLETED), finished.closes);

		Run refused = new Run();
		// A refused start makes CastSessions.start return false, and the DENIED close arrives
		// without the execution ever being ticked.
		refused.accept = false;
		assertFalse(CastSessions.start(session(player, refused, 100)));
		tick(1);
		assertEquals(List.of(CastSession.EndReason.DENIED), refused.closes);
		assertEquals(0, refused.ticks);

		// The caster dies, leaves, or goes to another level.
		ServerPlayer dying = new ServerPlayer(level, "Dying"), leaving = new ServerPlayer(level, "Leaving"),
				travelling = new ServerPlayer(level, "Travelling");
		List<Run> gone = new ArrayList<>();
		for (ServerPlayer caster : List.of(dying, leaving, travelling)) {
			level.addFreshEntity(caster);
			Run run = new Run();
			gone.add(run);
			CastSessions.start(session(caster, run, 100));
		}
		// Each caster leaves in a different way, and two ticks later all three sessions have
		// closed once with OWNER_GONE.
		dying.setHealth(0);
		leaving.disconnect();
		travelling.teleportTo(new ServerLevel(Level.NETHER), 0, 0, 0, 0, 0);
		tick(2);
		for (Run run : gone) assertEquals(List.of(CastSession.EndReason.OWNER_GONE), run.closes);

		Run stopped = new Run();
		CastSessions.start(session(player, stopped, 100));
		stop();
		assertEquals(List.of(CastSession.EndReason.OWNER_GONE), stopped.closes);
	}

	@Test
	void aVetoedOrUnpaidActivationEndsDeniedAndANewClaimEndsTheOldHolder() {
		Run vetoed = new Run();
		CastSession session = session(player, vetoed, 100);
		CastSessions.start(session);
		// With the veto on, the session is not permitted and refuses the activation. That denial
		// outlasts the execution's done flag, so the next tick closes with DENIED, not COMPLETED.
		VETO.set(true);
		try {
			assertFalse(session.permitted());
			assertFalse(session.activate(() -> true));
			vetoed.done = true;
			tick(1);
		} finally {
			VETO.set(false);
		}
		assertEquals(List.of(CastSession.EndReason.DENIED), vetoed.closes);

		// Repeated billing pays each activation the spell's cost at the plan's level (30), then runs dry.
		player.getPersistentData().putDouble("arsconflux_ars_mana", 45);
		Run billed = new Run();
		CastSession paying = session(player, billed, 100)
				.billing(TriggerMana.of(CastContext.detached(player, null, null)), true);
		CastSessions.start(paying);
		// 45 minus 30 leaves 15, which is short of a second charge. The second activate therefore
		// returns false and, like the veto, turns the later completion into DENIED.
		assertTrue(paying.activate(() -> true));
		assertFalse(paying.activate(() -> true));
		assertEquals(15, player.getPersistentData().getDouble("arsconflux_ars_mana"));
		billed.done = true;
		tick(1);
		assertEquals(List.of(CastSession.EndReason.DENIED), billed.closes);

		Run first = new Run(), second = new Run();
		first.claims.add(ExecutionClaim.channel(player));
		second.claims.add(ExecutionClaim.channel(player));
		// Both executions claim the same player's channel. Starting the second ends the first as
		// DENIED on the next tick, while the second keeps running and is ticked once.
		CastSessions.start(session(player, first, 100));
		CastSessions.start(session(player, second, 100));
		tick(1);
		assertEquals(List.of(CastSession.EndReason.DENIED), first.closes);
		assertEquals(List.of(), second.closes);
		assertEquals(1, second.ticks);
	}

	@Test
	void movementHoldsLastTheirTicksAndEndWithTheLevel() {
		// The client counts the hold down itself; the server lets go once its ticks are spent.
		MovementRestrictions.begin(player, UUID.randomUUID(), 5);
		// Six ticks for a 5-tick hold send only the start payload carrying 5 and the release
		// carrying 0.
		tick(6);
		assertEquals(List.of(5, 0), holds());

		Mob mob = new Mob(RunMod.start().mob(), level);
		level.addFreshEntity(mob);
		double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
		MovementRestrictions.begin(mob, UUID.randomUUID(), 100);
		// On a mob the hold is a movement-speed modifier that leaves 20% of the base, for example
		// 0.25 becomes 0.05. Unloading the mob's level removes it before its 100 ticks are spent.
		assertEquals(speed * 0.2, mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
		NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
		assertEquals(speed, mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
	}
}
