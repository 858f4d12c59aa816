// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.DynamicOps (not served here): how to read one serialized form.
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<String> getStringValue(T input);

    /** The value under the key of a map. */
    DataResult<T> get(T input, String key);
}
