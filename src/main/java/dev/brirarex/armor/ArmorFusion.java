/*
 * Classifies armor stacks as Iron's pieces or tiered Ars pieces, decides whether an Iron's piece
 * may be fused into an Ars piece of the same slot, and builds the fused stack. fuse stores a
 * one-count donor copy on a one-count host copy through FusionPlatform and also carries over the
 * donor's spell container. donor, name and toughness later read that stored state back, and donor
 * re-checks it before returning anything.
 */
package dev.brirarex.armor;

import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.platform.FusionPlatform;

import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.armor.ExtendedArmorItem;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Fusion rules between an Ars armor piece (host) and an Iron's armor piece (donor) of the same
 * slot; storage of the donor goes through {@link FusionPlatform}.
 */
public final class ArmorFusion {

    private ArmorFusion() {}

    public static boolean iron(ItemStack s) {
        return s.getItem() instanceof ExtendedArmorItem;
    }

    /**
     * Tier zero (or below) excludes a piece from hosting, and Iron's armor is never treated as an
     * Ars host even though it is also an ArmorItem.
     */
    public static boolean ars(ItemStack s) {
        return s.getItem() instanceof ArmorItem && !iron(s) && FusionPlatform.tier(s) > 0;
    }

    /**
     * Casts without checking, so callers only reach it after iron or ars has passed through a
     * short-circuiting condition.
     */
    public static EquipmentSlot slot(ItemStack s) {
        return ((ArmorItem) s.getItem()).getType().getSlot();
    }

    public static boolean has(ItemStack s) {
        return ars(s) && FusionPlatform.has(s);
    }

    public static ItemStack donor(ItemStack host) {
        if (!has(host)) return ItemStack.EMPTY;
        ItemStack donor = FusionPlatform.donor(host);
        // A stored stack that is not Iron's armor or sits in another slot reads as no donor, so
        // stale or mismatched data never surfaces.
        return iron(donor) && slot(donor) == slot(host) ? donor : ItemStack.EMPTY;
    }

    public static boolean canFuse(ItemStack armor, ItemStack upgrade) {
        return SpellLevelConfig.armorFusionEnabled()
                && ars(armor)
                && iron(upgrade)
                && !has(armor)
                && slot(armor) == slot(upgrade);
    }

    public static ItemStack fuse(ItemStack armor, ItemStack upgrade) {
        if (!canFuse(armor, upgrade)) return ItemStack.EMPTY;
        // Copying both inputs and forcing a count of one leaves the caller's stacks untouched and
        // stores exactly one donor item.
        ItemStack donor = upgrade.copy();
        donor.setCount(1);
        // Preset containers are initialized first so their spells exist before the container is
        // read below.
        if (donor.getItem() instanceof IPresetSpellContainer preset) preset.initializeSpellContainer(donor);
        ItemStack result = armor.copy();
        result.setCount(1);
        FusionPlatform.set(result, donor);
        // copy the donor's spell container, if any, onto the fused result
        ISpellContainer container = ISpellContainer.get(donor);
        if (container != null) {
            ISpellContainer.set(result, container.mutableCopy().toImmutable());
        }
        return result;
    }

    public static Component name(ItemStack host, Component base) {
        // the base name is kept for externally owned hosts and for custom names
        if (FusionPlatform.externalOwner()) return base;
        ItemStack donor = donor(host);
        // With a donor, the name becomes the fused-armor translation taking the host name and the
        // donor's hover name.
        return donor.isEmpty() || FusionPlatform.customName(host)
                ? base
                : Component.translatable("item.irons_nouveau.fused_armor", base, donor.getHoverName());
    }

    public static double toughness(ItemStack stack) {
        // Scales linearly with tier, so with a per-tier value of 0.5 a tier 3 piece gives 1.5;
        // non-Ars stacks give 0.
        return ars(stack) ? SpellLevelConfig.arsArmorToughnessPerTier() * FusionPlatform.tier(stack) : 0.0D;
    }
}
