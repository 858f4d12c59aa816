// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.player.ClientPlayerEvents: the client-side slowdown of a casting player.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;

public final class ClientPlayerEvents {
    private ClientPlayerEvents() {
    }

    /** While the player casts, horizontal input is scaled by 0.2 plus the casting move-speed attribute above 1. */
    public static void onCalculatePlayerSpeed(MovementInputUpdateEvent event) {
        Player player = event.getEntity();
        if (!MagicData.getPlayerMagicData(player).isCasting()) return;
        float scale = Math.max(0, 0.2F + (float) AttributeRegistry.value(player, AttributeRegistry.CASTING_MOVESPEED) - 1F);
        event.getInput().leftImpulse *= scale;
        event.getInput().forwardImpulse *= scale;
    }
}
