// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a living entity with an inventory, game mode and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    protected GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Whether the player may change the block at pos from that face with the stack; spectators and adventure players may not. */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // Position, face and stack are ignored here; the game also lets an adventure-mode player
        // through when the stack's data allows that block.
        return gameMode == GameType.SURVIVAL || gameMode == GameType.CREATIVE;
    }

    public void sendSystemMessage(Component message) {
        // Messages are only stored in lists here for reading back, where the game delivers them to
        // the client.
        systemMessages.add(message);
    }

    /** Action-bar messages (overlay true) and chat messages (overlay false) shown to this player. */
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? overlayMessages : systemMessages).add(message);
    }

    /** The chat messages this player received, in order. */
    public List<Component> getSystemMessages() {
        return Collections.unmodifiableList(systemMessages);
    }

    /** The action-bar messages this player received, in order. */
    public List<Component> getOverlayMessages() {
        return Collections.unmodifiableList(overlayMessages);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET -> inventory.armor.get(0);
            case LEGS -> inventory.armor.get(1);
            case CHEST -> inventory.armor.get(2);
            case HEAD -> inventory.armor.get(3);
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.EMPTY : stack;
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, s);
            case OFFHAND -> inventory.offhand.set(0, s);
            case FEET -> inventory.armor.set(0, s);
            case LEGS -> inventory.armor.set(1, s);
            case CHEST -> inventory.armor.set(2, s);
            case HEAD -> inventory.armor.set(3, s);
            case BODY -> {
            }
        }
    }

    @Override
    public boolean isPickable() {
        return !isSpectator() && super.isPickable();
    }
}
