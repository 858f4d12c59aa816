/*
 * Posts Iron's spell events on the NeoForge bus. teleport and counterspell return whether a
 * listener cancelled the event, while heal and summon ignore the result.
 */
package dev.brirarex.platform;

import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;
import io.redspace.ironsspellbooks.api.events.SpellTeleportEvent;

import net.neoforged.neoforge.common.NeoForge;

public final class IronEvents {
	private IronEvents() {}

	/**
	 * A true result means a listener cancelled the teleport.
	 */
	public static boolean teleport(SpellTeleportEvent event) {
		return NeoForge.EVENT_BUS.post(event).isCanceled();
	}

	public static void heal(SpellHealEvent event) {
		NeoForge.EVENT_BUS.post(event);
	}

	public static boolean counterspell(CounterSpellEvent event) {
		return NeoForge.EVENT_BUS.post(event).isCanceled();
	}

	public static void summon(SpellSummonEvent<?> event) {
		NeoForge.EVENT_BUS.post(event);
	}
}
