// Stand-in for the registered entries of Apprentice's Codex registries (a DeferredHolder in the real mod): a holder that is also a supplier.
package jp.aquafactory.apprenticecodex.registry;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class RegistryEntry<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private final T value;

    private RegistryEntry(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    /** Registers value under apprenticecodex:name in the registry and returns its entry. */
    static <R, T extends R> RegistryEntry<R, T> register(Registry<R> registry, String name, T value) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("apprenticecodex", name);
        if (registry != null && !registry.containsKey(id)) registry.register(id, value);
        return new RegistryEntry<>(id, value);
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public R value() {
        return value;
    }

    @Override
    public String toString() {
        return "RegistryEntry[" + id + "]";
    }
}
