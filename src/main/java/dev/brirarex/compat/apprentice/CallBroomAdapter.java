/*
 * Deploys the broom only when a server player's spell hits that same player; any other caster or
 * target does nothing and reports failure.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.spell.callbroom.CallBroomDeploymentManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class CallBroomAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        return ctx.caster() instanceof ServerPlayer player && hit instanceof EntityHitResult e
                && e.getEntity() == player
                && CallBroomDeploymentManager.execute(player);
    }
}
