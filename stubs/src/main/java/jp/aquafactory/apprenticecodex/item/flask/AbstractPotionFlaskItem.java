// Stand-in for Apprentice's Codex AbstractPotionFlaskItem: a flask holding doses of one potion, kept on the stack as a data component.
package jp.aquafactory.apprenticecodex.item.flask;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public abstract class AbstractPotionFlaskItem extends Item {
    /** What a flask holds: the stored potion and how many doses of it are left. */
    public record FlaskContents(ItemStack stored, int doses) {
        public static final FlaskContents EMPTY = new FlaskContents(ItemStack.EMPTY, 0);
    }

    public static final DataComponentType<FlaskContents> FLASK_CONTENTS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("apprenticecodex", "flask_contents"),
            DataComponentType.<FlaskContents>builder().persistent("flask_contents").build());

    protected AbstractPotionFlaskItem(Properties properties) {
        super(properties);
    }

    private static FlaskContents contents(ItemStack flask) {
        return flask == null || flask.isEmpty() ? FlaskContents.EMPTY : flask.getOrDefault(FLASK_CONTENTS, FlaskContents.EMPTY);
    }

    /** Fills the flask with doses of potion. */
    public static void fill(ItemStack flask, ItemStack potion, int doses) {
        flask.set(FLASK_CONTENTS, doses <= 0 || potion.isEmpty() ? FlaskContents.EMPTY : new FlaskContents(potion.copyWithCount(1), doses));
    }

    public static ItemStack getStoredItem(ItemStack flask) {
        return contents(flask).stored().copy();
    }

    public static int getStoredDoseCount(ItemStack flask) {
        return contents(flask).doses();
    }

    /** Doses one extraction takes. */
    public static int getStoredDoseConsumptionCount(ItemStack flask) {
        return 1;
    }

    public static boolean canExtractOneDose(ItemStack flask) {
        FlaskContents c = contents(flask);
        return !c.stored().isEmpty() && c.doses() >= getStoredDoseConsumptionCount(flask);
    }

    public static boolean matchesStoredItem(ItemStack flask, ItemStack stored) {
        return ItemStack.isSameItemSameComponents(contents(flask).stored(), stored);
    }

    /** One throwable potion of the stored kind, marked with the effect level; EMPTY when nothing is stored. */
    public static ItemStack createExtractedPotionForThrow(ItemStack flask, ItemStack stored, int effectLevel) {
        if (stored == null || stored.isEmpty() || !matchesStoredItem(flask, stored)) return ItemStack.EMPTY;
        ItemStack potion = stored.copyWithCount(1);
        CustomData.update(DataComponents.CUSTOM_DATA, potion, tag -> tag.putInt("apprenticecodex_effect_level", effectLevel));
        return potion;
    }

    /** A copy of the flask with doses taken out (emptied when none are left); EMPTY when it holds fewer. */
    public static ItemStack copyAfterExtractingDoses(ItemStack flask, int doses) {
        FlaskContents c = contents(flask);
        if (c.stored().isEmpty() || c.doses() < doses) return ItemStack.EMPTY;
        ItemStack copy = flask.copy();
        int left = c.doses() - doses;
        copy.set(FLASK_CONTENTS, left <= 0 ? FlaskContents.EMPTY : new FlaskContents(c.stored().copy(), left));
        return copy;
    }
}
