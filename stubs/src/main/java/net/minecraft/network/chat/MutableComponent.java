// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text with styles and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final Set<ChatFormatting> styles = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Each format is added to a set, so two colours both stay and count in equals. The game
        // folds formats into a single Style, where a later colour replaces an earlier one.
        styles.addAll(Arrays.asList(formats));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Literal text, or the key followed by its arguments (there is no language table outside the game). */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) sb.append(text);
        else {
            sb.append(key);
            if (args.length > 0) {
                sb.append('[');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                sb.append(']');
            }
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.styles.equals(styles) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), styles, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
