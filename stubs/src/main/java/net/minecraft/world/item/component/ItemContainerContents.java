// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents: item stacks stored inside another item.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /** Saving goes through the game's codecs, which do not exist outside it; the key names the format. */
    public static final Object CODEC = "minecraft:container";
    /** Sends each stack as item id and count (data components stay on the server side). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> {
                buf.writeVarInt(contents.items.size());
                for (ItemStack s : contents.items) {
                    buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(s.getItem()));
                    buf.writeVarInt(s.getCount());
                }
            },
            buf -> {
                int size = buf.readVarInt();
                List<ItemStack> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Item item = BuiltInRegistries.ITEM.get(buf.readResourceLocation());
                    int count = buf.readVarInt();
                    list.add(item == null ? ItemStack.EMPTY : new ItemStack(item, count));
                }
                return new ItemContainerContents(List.copyOf(list));
            });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack s : items) copies.add(s.copy());
        return new ItemContainerContents(List.copyOf(copies));
    }

    /** A copy of the first stack, or an empty stack. */
    public ItemStack copyOne() {
        return items.isEmpty() ? ItemStack.EMPTY : items.get(0).copy();
    }

    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
