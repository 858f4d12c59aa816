/*
 * Applies DivinePossession as a status effect to the entity that the anchor for the hit resolves
 * to, but only if that entity wears ElementMaidenRobe items in all four armour slots. The length
 * is the spell's duration, read through a mixin accessor, scaled by the resolution multiplier and
 * turned into ticks. The result is whatever addEffect reports, so a refused effect counts as no
 * effect.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeDivineAccess;
import dev.brirarex.platform.Effects;

import jp.aquafactory.apprenticecodex.item.armor.ElementMaidenRobeItem;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

public final class DivinePossessionAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult target) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, target);
        // Position-only anchors are rejected, since the effect needs a living recipient.
        if (anchor == null || anchor.entity() == null) return false;
        LivingEntity recipient = anchor.entity();
        // Requires a full set of Element Maiden robes.
        for (var slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (!(recipient.getItemBySlot(slot).getItem() instanceof ElementMaidenRobeItem)) return false;
        }
        int duration = EffectResources.ticks(((ApprenticeDivineAccess) ctx.spell()).briraRex$duration(ctx.level(), ctx.caster()) * ctx.duration());
        // Amplifier 0 means level one of the effect.
        return recipient.addEffect(Effects.create(() -> EffectRegistry.DIVINE_POSSESSION.get(), duration, 0, false, false, true));
    }
}
