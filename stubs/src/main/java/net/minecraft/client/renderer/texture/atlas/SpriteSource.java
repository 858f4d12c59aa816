// Stand-in for Minecraft's net.minecraft.client.renderer.texture.atlas.SpriteSource: something that adds sprites to an atlas.
package net.minecraft.client.renderer.texture.atlas;

public interface SpriteSource {
}
