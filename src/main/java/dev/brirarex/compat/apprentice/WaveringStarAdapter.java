/*
 * Toggles the shooting star mantle for a beneficial anchor that is a server player.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.item.curios.shootingstarmantle.ShootingStarMantleRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

public final class WaveringStarAdapter implements LocationSpellAdapter {
	@Override
	public boolean applyAt(Resolution ctx, HitResult hit) {
		var anchor = ApprenticeAnchors.beneficial(ctx, hit);
		// Succeeds only when an anchor exists, its entity is a server player, and the mantle
		// toggle itself reports success.
		return anchor != null
			&& anchor.entity() instanceof ServerPlayer player
			&& ShootingStarMantleRuntime.toggle(player);
	}
}
