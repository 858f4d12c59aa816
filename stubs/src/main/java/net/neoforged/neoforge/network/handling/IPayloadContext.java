// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: what a payload handler gets besides the payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the work on the game's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The player on this side of the connection. */
    Player player();
}
