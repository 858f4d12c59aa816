// Stand-in for Minecraft's net.minecraft.client.renderer.texture.atlas.SpriteSourceList: an atlas's sprite sources, read from its atlases/*.json file.
package net.minecraft.client.renderer.texture.atlas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.renderer.texture.atlas.sources.SingleFile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SpriteSourceList {
    private final List<SpriteSource> sources;

    private SpriteSourceList(List<SpriteSource> sources) {
        this.sources = sources;
    }

    /** Reads the atlas definition (its "single" sources; other source kinds are not read here). */
    public static SpriteSourceList load(ResourceManager resources, ResourceLocation atlas) {
        List<SpriteSource> list = new ArrayList<>();
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(atlas.getNamespace(), "atlases/" + atlas.getPath() + ".json");
        // Reads only the top-priority atlas file, unlike Minecraft, which reads the file from
        // every pack and joins their sources.
        Optional<Resource> resource = resources.getResource(file);
        if (resource.isPresent()) {
            try (Reader reader = resource.get().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("sources"))
                    for (JsonElement e : json.getAsJsonArray("sources")) {
                        JsonObject o = e.getAsJsonObject();
                        String type = o.has("type") ? o.get("type").getAsString() : "";
                        if ((type.equals("single") || type.equals("minecraft:single")) && o.has("resource"))
                            list.add(new SingleFile(ResourceLocation.parse(o.get("resource").getAsString()),
                                    o.has("sprite") ? Optional.of(ResourceLocation.parse(o.get("sprite").getAsString())) : Optional.empty()));
                    }
            } catch (IOException | RuntimeException e) {
                // Throws on a bad file, unlike Minecraft, which logs the error and goes on without
                // it.
                throw new IllegalStateException("Could not read atlas " + file, e);
            }
        }
        return new SpriteSourceList(list);
    }

    public List<SpriteSource> list() {
        return List.copyOf(sources);
    }
}
