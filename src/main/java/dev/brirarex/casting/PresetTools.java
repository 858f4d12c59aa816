package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.brirarex.api.PresetSpellTool;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Publishes the Ars caster tool of the cast being resolved, so level lookups can honour presets. */
public final class PresetTools {
    private static final ThreadLocal<ItemStack> TOOL = new ThreadLocal<>();

    private PresetTools() {}

    /** Runs the action with the context's caster tool in scope; the outer tool is restored after. */
    public static <T> T scoped(SpellContext context, Supplier<T> action) {
        ItemStack previous = TOOL.get();
        ItemStack tool = context == null ? null : context.getCasterTool();
        TOOL.set(tool == null ? ItemStack.EMPTY : tool);
        try {
            return action.get();
        } finally {
            if (previous == null) TOOL.remove(); else TOOL.set(previous);
        }
    }

    /** The level the tool in scope presets for the spell; 0 without a preset tool. */
    public static int presetLevel(ResourceLocation spell) {
        ItemStack tool = TOOL.get();
        return tool != null && !tool.isEmpty() && tool.getItem() instanceof PresetSpellTool preset
                ? preset.presetLevel(tool, spell) : 0;
    }
}
