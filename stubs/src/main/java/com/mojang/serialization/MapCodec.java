// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.MapCodec (not served here): reads a value out of the fields of a map.
package com.mojang.serialization;

import java.util.function.Function;

public abstract class MapCodec<A> {
    abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    /** Reads as this codec does, then turns the value with {@code to}; {@code from} is the way back, for writing. */
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> source = this;
        return new MapCodec<>() {
            @Override
            <T> DataResult<S> read(DynamicOps<T> ops, T input) {
                return source.read(ops, input).map(to);
            }
        };
    }

    /** This map codec as a codec of a whole map. */
    public Codec<A> codec() {
        MapCodec<A> map = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return map.read(ops, input);
            }
        };
    }
}
