// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlotGroup: the slots an attribute modifier applies in.
package net.minecraft.world.entity;

/**
 * Maps slots to groups; test accepts any slot for ANY, by type for HAND and ARMOR, else one exact
 * slot.
 */
public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY;

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND;
            case OFFHAND -> OFFHAND;
            case FEET -> FEET;
            case LEGS -> LEGS;
            case CHEST -> CHEST;
            case HEAD -> HEAD;
            case BODY -> BODY;
        };
    }

    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY -> true;
            case HAND -> slot.getType() == EquipmentSlot.Type.HAND;
            case ARMOR -> slot.isArmor();
            default -> this == bySlot(slot);
        };
    }
}
