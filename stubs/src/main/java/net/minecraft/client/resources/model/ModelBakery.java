// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBakery: loads block models (a mixin target here).
package net.minecraft.client.resources.model;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    private final Map<ResourceLocation, BlockModel> models = new LinkedHashMap<>();

    public ModelBakery(Map<ResourceLocation, BlockModel> models) {
        this.models.putAll(models);
    }

    protected BlockModel loadBlockModel(ResourceLocation id) {
        BlockModel model = models.get(id);
        if (model == null) throw new IllegalStateException("Missing model " + id);
        return model;
    }
}
