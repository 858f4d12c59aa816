// Stand-in for Minecraft's net.minecraft.client.renderer.texture.atlas.sources.SingleFile: one texture file as a sprite.
package net.minecraft.client.renderer.texture.atlas.sources;

import java.util.Optional;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.ResourceLocation;

public record SingleFile(ResourceLocation resourceId, Optional<ResourceLocation> spriteId) implements SpriteSource {
}
