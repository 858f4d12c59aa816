// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity with its size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;

/**
 * Pairs an id with a width and height; the constants give four vanilla kinds, and toString returns
 * the id.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item", 0.25F, 0.25F);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = new EntityType<>("minecraft:area_effect_cloud", 6.0F, 0.5F);
    public static final EntityType<ThrownPotion> POTION = new EntityType<>("minecraft:potion", 0.25F, 0.25F);

    private final String id;
    private final float width;
    private final float height;

    public EntityType(String id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }


    @Override
    public String toString() {
        return id;
    }
}
