// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: looks up pack files by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);
}
