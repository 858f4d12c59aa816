/*
 * Decides whether a wind spell payload must spare a target, namely its executor or an ally of its
 * caster.
 */
package dev.brirarex.compat.wind;

import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.targeting.Allies;

import net.minecraft.world.entity.Entity;

/** Protects allies from entity payloads of wind_spellbooks spells. */
public final class WindCombat {
	public static boolean protectedTarget(Entity payload, Entity target) {
		var lease = payload == null ? null : payload.getPersistentData()
			.getCompound("irons_nouveau_lease");
		// Payloads without a lease tag, or whose leased spell is outside the wind_spellbooks
		// namespace, are never protected.
		if (lease == null || !lease.getString("spell").startsWith("wind_spellbooks:")) return false;
		var profile = SpellPower.profile(payload);
		return profile != null && (target == profile.executor()
			|| Allies.areAllies(profile.caster(), target));
	}
	private WindCombat() {}
}
