/*
 * Places a Field Overseer staff entity at a location spell's block target. The hit becomes a block
 * target, a placement is resolved against the staff's bounding box, and the cast is refused if a
 * staff already overlaps that box. Otherwise a staff is built from the spell's level-scaled stats
 * and registered with the overseer manager for the scaled duration. It is then positioned and
 * spawned once. Each refusal returns false before anything is created.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;

import java.util.Optional;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.PlacementHelper;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseer;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerManager;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerStaffEntity;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.world.phys.HitResult;

public final class FieldOverseerAdapter implements LocationSpellAdapter {

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        BlockTargetData target = IcePlacement.target(ctx, hit);
        if (target == null) return false;
        Optional<PlacementHelper.PlacementResult> resolved = PlacementHelper
                .resolve(ctx.world(), target, FieldOverseerStaffEntity::makePlacementAabb);
        if (resolved.isEmpty()) return false;

        PlacementHelper.PlacementResult place = resolved.get();
        // The box is grown by 0.1 on every side, so a staff that only touches the placement still
        // counts as occupying it.
        if (!ctx.world().getEntitiesOfClass(FieldOverseerStaffEntity.class,
                place.placementBox().inflate(0.1)).isEmpty()) return false;

        FieldOverseer spell = (FieldOverseer) ctx.spell();
        FieldOverseerStaffEntity staff = new FieldOverseerStaffEntity(
                EntityRegistry.FIELD_OVERSEER_STAFF.get(),
                ctx.world());
        staff.setOwner(ctx.damageOwner());
        // AoE augments widen the staff's radius.
        staff.configure(place.blockPos(), spell.getDamage(ctx.level(), ctx.caster()),
                spell.getRadius() + AugmentScaling.radius(ctx.stats().getAoeMultiplier()),
                spell.getConsumeManaPerAttack(ctx.level()),
                spell.getStaffMaxMana(ctx.level()),
                spell.getStaffHealth(ctx.level()));
        // The spell's base duration times the resolution's duration factor is converted to ticks
        // once, and the manager and the spawn receive that same count.
        int duration = EffectResources.ticks(
                spell.getDuration() * ctx.duration());
        FieldOverseerManager.initialize(ctx.damageOwner(), staff, place.blockPos(), duration,
                new FieldOverseer.FieldOverseerCastData());
        // Yaw follows the caster's head rotation and pitch is zero, so the staff is set upright
        // facing the caster's look.
        staff.moveTo(place.center().x, place.center().y, place.center().z,
                ctx.caster().getYHeadRot(), 0f);
        return EffectResources.spawnOnce(ctx, staff, duration);
    }
}
