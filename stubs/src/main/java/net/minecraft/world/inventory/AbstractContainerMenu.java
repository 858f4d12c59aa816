// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open container screen on the server.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private int fullStateBroadcasts;

    /** Sends the whole container to the client again; counted here. */
    public void broadcastFullState() {
        fullStateBroadcasts++;
    }

    public int fullStateBroadcasts() {
        return fullStateBroadcasts;
    }
}
