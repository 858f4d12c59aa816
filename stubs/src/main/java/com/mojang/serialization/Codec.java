// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.Codec (not served here): reads a value out of a serialized form.
package com.mojang.serialization;

public interface Codec<A> {
    /** The value the input holds, or an error that says why it holds none. */
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A map codec that reads this value from the named field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> field = this;
        return new MapCodec<>() {
            @Override
            <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(value -> field.parse(ops, value));
            }
        };
    }
}
