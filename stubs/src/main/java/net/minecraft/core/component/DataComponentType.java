// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: a typed key of item data.
package net.minecraft.core.component;

import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    /** The codec that saves this data, or null when it is not saved. */
    Object codec();

    StreamCodec<?, T> streamCodec();

    default boolean isTransient() {
        return codec() == null;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    final class Builder<T> {
        private Object codec;
        private StreamCodec<?, T> streamCodec;

        public Builder<T> persistent(Object codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<?, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            Object c = codec;
            // A missing stream codec stays null here, unlike Minecraft, which derives it from the
            // persistent codec and fails the build when neither is set.
            StreamCodec<?, T> s = streamCodec;
            return new DataComponentType<T>() {
                @Override
                public Object codec() {
                    return c;
                }

                @Override
                public StreamCodec<?, T> streamCodec() {
                    return s;
                }

                @Override
                public String toString() {
                    net.minecraft.resources.ResourceLocation id =
                            net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    return id == null ? "DataComponentType@" + Integer.toHexString(hashCode()) : id.toString();
                }
            };
        }
    }
}
