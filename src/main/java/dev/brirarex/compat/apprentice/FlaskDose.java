/*
 * Takes one potion dose from an alchemist's flask held by the caster, in two steps. prepare builds
 * the potion for the effect level and the flask as it would be after extraction, and records the
 * current dose count. commit swaps the held flask for that remainder only if the same stack, dose
 * count and stored item are still in that hand. This way a flask changed between the two steps is
 * never overwritten.
 */
package dev.brirarex.compat.apprentice;

import jp.aquafactory.apprenticecodex.item.flask.AbstractPotionFlaskItem;
import jp.aquafactory.apprenticecodex.item.flask.AlchemistsFlask;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record FlaskDose(LivingEntity caster, InteractionHand hand, ItemStack flask,
                        ItemStack stored, ItemStack potion, ItemStack remainder,
                        int before) {
    public static FlaskDose prepare(LivingEntity caster, int effectLevel) {
        // Hands are tried in order and the first usable flask wins; null means neither hand
        // qualifies.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack flask = caster.getItemInHand(hand);
            if (!(flask.getItem() instanceof AlchemistsFlask)
                    || !AbstractPotionFlaskItem.canExtractOneDose(flask)) {
                continue;
            }
            ItemStack stored = AbstractPotionFlaskItem.getStoredItem(flask);
            ItemStack potion = AbstractPotionFlaskItem.createExtractedPotionForThrow(
                    flask, stored, effectLevel);
            if (potion.isEmpty()) continue;
            // Flask as it will be left once this cast's doses are taken.
            ItemStack remainder = AbstractPotionFlaskItem.copyAfterExtractingDoses(
                    flask, AbstractPotionFlaskItem.getStoredDoseConsumptionCount(flask));
            if (remainder.isEmpty()) continue;
            // before records the dose count at preparation so commit can detect any later change.
            return new FlaskDose(caster, hand, flask, stored, potion, remainder,
                    AbstractPotionFlaskItem.getStoredDoseCount(flask));
        }
        return null;
    }

    public boolean commit() {
        // The identity comparison means a different stack object in the hand, even an equal one,
        // cancels the commit.
        if (caster.getItemInHand(hand) != flask
                || AbstractPotionFlaskItem.getStoredDoseCount(flask) != before
                || !AbstractPotionFlaskItem.matchesStoredItem(flask, stored)) {
            return false;
        }
        // Replacing the held stack applies the dose consumption in a single step.
        caster.setItemInHand(hand, remainder);
        return true;
    }
}
