// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the serializers the mod names.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public final class EntityDataSerializers {
    private EntityDataSerializers() {
    }

    /**
     * These serializers only copy values. The game's serializers also encode values for the
     * network.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = v -> v;
    public static final EntityDataSerializer<Integer> INT = v -> v;
    public static final EntityDataSerializer<Float> FLOAT = v -> v;
    public static final EntityDataSerializer<String> STRING = v -> v;
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = CompoundTag::copy;
}
