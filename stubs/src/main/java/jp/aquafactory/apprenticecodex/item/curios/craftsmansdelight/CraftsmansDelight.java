// Stand-in for Apprentice's Codex CraftsmansDelight: a curio that cheapens mending casts by a fifth and keeps its wearer mobile while casting.
package jp.aquafactory.apprenticecodex.item.curios.craftsmansdelight;

import jp.aquafactory.apprenticecodex.item.curios.CurioEquipment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class CraftsmansDelight extends Item {
    public static final String CASTING_MOBILITY_KEY = "apprenticecodex_casting_mobility";

    public CraftsmansDelight(Properties properties) {
        super(properties);
    }

    public static boolean isEquippedBy(LivingEntity entity) {
        return CurioEquipment.wears(entity, CraftsmansDelight.class);
    }

    /** The cost less a fifth (rounded down, at least 1 for a positive cost) for a wearer; unchanged otherwise. */
    public static int applyManaCostDiscount(int cost, LivingEntity entity) {
        if (cost <= 0 || !isEquippedBy(entity)) return cost;
        return Math.max(1, (int) Math.floor(cost * 0.8));
    }

    /** Marks a wearer as keeping full movement while casting (a non-wearer loses the mark). */
    public static void applyCastingMobility(LivingEntity entity) {
        if (isEquippedBy(entity)) entity.getPersistentData().putBoolean(CASTING_MOBILITY_KEY, true);
        else entity.getPersistentData().remove(CASTING_MOBILITY_KEY);
    }
}
