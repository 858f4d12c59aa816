// Stand-in for Apprentice's Codex CodexSpellData: a player's spell states, one per state type, made on first use.
package jp.aquafactory.apprenticecodex.capability.codexspelldata;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class CodexSpellData {
    private final Map<CodexSpellStateType<?>, Object> states = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(CodexSpellStateType<T> type) {
        return (T) states.computeIfAbsent(type, CodexSpellStateType::create);
    }

    public synchronized <T> void edit(CodexSpellStateType<T> type, Consumer<T> editor) {
        editor.accept(get(type));
    }
}
