// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton with its level, player and resources.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public LocalPlayer player;
    private final Map<ResourceLocation, Resource> resources = new HashMap<>();
    private final ResourceManager resourceManager = id -> Optional.ofNullable(resources.get(id));

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Adds a file the client's resource manager serves (what a loaded resource pack would hold). */
    public void addResource(ResourceLocation id, byte[] data) {
        resources.put(id, new Resource(data));
    }
}
