// Stand-in for Minecraft's net.minecraft.client.player.Input: the client's movement keys as impulses.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up, down, left, right, jumping, shiftKeyDown;
}
