package dev.brirarex.platform;

import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.compat.malum.MalumStaffChargeBridge;

import net.minecraft.server.level.ServerPlayer;

/** Casts the spell again when the Malum staff charge needs recovery; returns whether that recovered it. */
public final class ApprenticeSoulRecovery {
	private ApprenticeSoulRecovery() {}

	public static boolean apply(Resolution ctx, ServerPlayer player, MagicData data) {
		// If no recovery is needed, no cast happens and the result is false.
		if (!MalumStaffChargeBridge.needsRecovery(player)) return false;

		ctx.spell().onCast(ctx.world(), ctx.level(), player, CastSource.NONE, data);
		// The recovery need is checked again after the cast. The result is true only if this extra
		// cast cleared it.
		return !MalumStaffChargeBridge.needsRecovery(player);
	}
}
