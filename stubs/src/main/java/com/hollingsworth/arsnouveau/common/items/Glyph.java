// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.items.Glyph: the item that teaches its spell part when used.
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Glyph extends Item {
    /** Persistent-data key of the glyphs a player has learned (id → true). */
    public static final String KNOWN_GLYPHS = "ars_nouveau_known_glyphs";

    public final AbstractSpellPart spellPart;

    public Glyph(AbstractSpellPart part) {
        super(new Item.Properties());
        this.spellPart = part;
    }

    /** Learns the glyph on the server (consumed unless creative); fails when disabled or already known. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        if (!spellPart.isEnabled() || isKnown(player, spellPart)) return InteractionResultHolder.fail(stack);
        CompoundTag data = player.getPersistentData();
        CompoundTag known = data.getCompound(KNOWN_GLYPHS);
        known.putBoolean(spellPart.getRegistryName().toString(), true);
        data.put(KNOWN_GLYPHS, known);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResultHolder.success(stack);
    }

    public static boolean isKnown(Player player, AbstractSpellPart part) {
        return player.getPersistentData().getCompound(KNOWN_GLYPHS).getBoolean(part.getRegistryName().toString());
    }
}
