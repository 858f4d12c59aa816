// Stand-in for Apprentice's Codex spell state types: the key of one kind of per-player spell state, with its factory.
package jp.aquafactory.apprenticecodex.capability.codexspelldata;

import java.util.function.Supplier;

public final class CodexSpellStateType<T> {
    private final String name;
    private final Supplier<T> factory;

    public CodexSpellStateType(String name, Supplier<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    T create() {
        return factory.get();
    }

    @Override
    public String toString() {
        return "CodexSpellStateType[" + name + "]";
    }
}
