/*
 * Spawns Archer Multiple bows for the living entity of a beneficial anchor, under a resolution
 * retargeted at the hit and executed by that entity. A new set is refused while any live bow owned
 * by the actor is within the actor's bounding box grown by 8 blocks. Each bow gets its index, the
 * shared count, a priority target, damage, a combat owner and an absolute expiry game time, and is
 * then spawned once. Spawning is all-or-nothing.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeArcherAccess;
import dev.brirarex.mixin.ApprenticeArcherBowAccess;

import java.util.ArrayList;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultiple;
import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleBowEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

/** Archer Multiple: spawns the spell's bows around the anchored actor, each expiring after the scaled duration. */
public final class ArcherMultipleAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution raw, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(raw, hit);
        if (anchor == null || anchor.entity() == null) {
            return false;
        }
        Resolution ctx = raw.withTarget(hit).withExecutor(anchor.entity());
        LivingEntity actor = anchor.entity();
        if (!ctx.world().getEntitiesOfClass(ArcherMultipleBowEntity.class,
                actor.getBoundingBox().inflate(8.0),
                e -> !e.isRemoved() && e.getOwner() == actor).isEmpty()) {
            return false;
        }
        ApprenticeArcherAccess access = (ApprenticeArcherAccess) ctx.spell();
        int count = access.briraRex$count();
        // The spell's native duration is scaled by the resolution's duration factor before
        // EffectResources.ticks, e.g. 200 × 1.5 = 300.
        int duration = EffectResources.ticks(((ArcherMultiple) ctx.spell()).getDuration() * ctx.duration());
        // The priority target is searched along the actor's look within 64 blocks. An allied
        // result is dropped, so the bows get no priority target.
        Entity target = CombatTools.findLookCombatTarget(actor, 64.0, 1.0);
        if (target != null && Allies.areAllies(ctx.caster(), target)) {
            target = null;
        }
        // If any bow fails to spawn, all bows spawned so far are discarded.
        ArrayList<ArcherMultipleBowEntity> bows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ArcherMultipleBowEntity bow = new ArcherMultipleBowEntity(EntityRegistry.ARCHER_MULTIPLE_BOW.get(),
                    ctx.world(), actor, i, count);
            CelestialOrigin.bind(bow, ctx, anchor);
            bow.setPriorityTarget(target);
            bow.setDamage(access.briraRex$damage(ctx.level(), ctx.caster()));
            bow.setCombatOwnerUuid(ctx.damageOwner().getUUID());
            ((ApprenticeArcherBowAccess) bow).briraRex$expiry(ctx.world().getGameTime() + duration);
            if (!EffectResources.spawnOnce(ctx, bow, duration)) {
                // The failed bow and every bow already in the list are discarded before returning.
                bow.discard();
                bows.forEach(Entity::discard);
                return false;
            }
            bows.add(bow);
        }
        // With a count of zero or less, no bow spawns and the cast reports failure.
        return !bows.isEmpty();
    }
}
