/*
 * Tests TriggerMana, which charges mana for a triggered cast. triggerAmount(amount, action) runs
 * the action only when the payer can afford the amount, returns what the action returned, and
 * charges only when the action reports true. The payer comes from the cast: an account bound to
 * the Ars cast through CastContexts, else the caster's Ars mana, else Iron's mana, with a sync
 * packet sent to the client.
 */
package dev.brirarex.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.resource.ResourceAccount;
import dev.brirarex.TestWorld;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TriggerManaTest {
	/** A trigger's own store of mana, as an item that pays for the casts it triggers. */
	static final class Battery extends ResourceAccount {
		/**
		 * The battery starts with 50, and both 20-mana casts at the end come out of it.
		 */
		int left = 50;

		@Override
		public Object reservationKey() {
			return this;
		}

		@Override
		public boolean canSpend(int amount) {
			// Spending down to exactly zero is allowed: with 10 left, 10 passes and 11 fails.
			return amount <= left;
		}

		@Override
		public void spend(int amount) {
			left -= amount;
		}
	}

	@Test
	void theTriggersAccountPaysWhenItCanAndOnlyForWhatApplied() {
		TestWorld t = new TestWorld();
		List<String> ran = new ArrayList<>();
		TriggerMana ars = TriggerMana.of(null, t.player);
		// The paid cast takes 30 from the player's Ars pool; the next action returns false, so it
		// runs but is not charged.
		assertTrue(ars.triggerAmount(30, () -> ran.add("paid")));
		assertFalse(ars.triggerAmount(30, () -> !ran.add("failed")));
		// 71 is more than the 70 left, so the action is never run and nothing is recorded.
		assertFalse(ars.triggerAmount(71, () -> ran.add("unaffordable")));
		assertEquals(List.of("paid", "failed"), ran);
		assertEquals(70, t.arsMana(t.player));

		// A player without Ars mana pays from Iron's mana, and its client is told the new amount.
		ServerPlayer iron = t.join(new ServerPlayer(t.world, "Iron"));
		// A stored Ars maximum of 0 leaves this player no Ars pool, so charges fall through to
		// Iron's MagicData.
		iron.getPersistentData().putDouble("arsconflux_ars_max_mana", 0);
		MagicData data = MagicData.getPlayerMagicData(iron);
		data.setMana(40);
		assertTrue(TriggerMana.of(null, iron).triggerAmount(30, () -> true));
		// 40 − 30 leaves 10, one short of 11, so the second charge is refused.
		assertFalse(TriggerMana.of(null, iron).triggerAmount(11, () -> true));
		assertEquals(10, data.getMana());
		// Exactly one SyncManaPacket goes out, carrying 10, for the one successful charge; the
		// refused charge sends none.
		assertEquals(List.of(10F), iron.connection.sentPayloads().stream().filter(SyncManaPacket.class::isInstance)
				.map(packet -> ((SyncManaPacket) packet).getMana()).toList());

		// An account the trigger bound to the Ars cast pays instead of the caster's pool.
		Battery battery = new Battery();
		SpellContext cast = new SpellContext(t.world, new Spell(), t.player);
		// Binding ties the battery to this SpellContext, so a TriggerMana built from the same cast
		// finds it.
		CastContexts.bind(cast, CastContext.of(cast, null, battery));
		assertTrue(TriggerMana.of(cast, t.player).triggerAmount(20, () -> true));
		assertTrue(TriggerMana.of(CastContext.of(cast, null, null)).triggerAmount(20, () -> true));
		// Both casts drew on the battery, 50 − 20 − 20 = 10, while the player's Ars pool stays at
		// 70.
		assertEquals(List.of(10, 70.0), List.of(battery.left, t.arsMana(t.player)));
	}
}
