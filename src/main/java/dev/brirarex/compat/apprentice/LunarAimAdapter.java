/*
 * Fires Lunar Aim's four arrows straight from this context. A hit on a valid combat target anchors
 * at the executor's eyes and aims at the target's bounding-box center. Any other hit uses a
 * beneficial anchor and looks for a target along that anchor entity's view, up to 128 blocks. Each
 * arrow is bound to the spell damage context and spawned on its own, and the cast counts as
 * applied if any one of them spawns.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeLunarAimAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Lunar Aim emits its four rotated arrows directly. */
public final class LunarAimAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution context, HitResult hit) {
        Entity targetEntity = hit instanceof EntityHitResult entity
                ? entity.getEntity() : null;
        boolean aggressive = targetEntity != null
                && CombatTools.isValidCombatTarget(targetEntity,
                context.damageOwner());
        ExecutionAnchor anchor = aggressive
                ? ExecutionAnchor.entity(context.executor(), ExecutionAnchor.Basis.EYES, Vec3.ZERO)
                : ExecutionAnchor.beneficial(context.withTarget(hit).context(),
                ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        // A missing anchor or one not present in the world casts nothing.
        if (anchor == null || !anchor.present(context.world())) return false;
        ExecutionAnchor.Pose pose = anchor.sample();
        // Outside aggressive mode the target can be null, and the arrows are then launched with no
        // target.
        Entity target = aggressive ? targetEntity
                : anchor.entity() == null ? null
                : CombatTools.findLookCombatTarget(anchor.entity(), 128.0D, 1.0D);
        // Entity-anchored aim starts one block ahead and slightly below the eyes;
        // fixed in-world aim starts at the anchor itself.
        Vec3 base = anchor.entity() == null ? pose.origin()
                : pose.origin().add(pose.direction()).add(0.0D, -0.4D, 0.0D);
        Vec3 forward = aggressive
                ? target.getBoundingBox().getCenter().subtract(base).normalize()
                : pose.direction();
        boolean placed = false;
        ApprenticeLunarAimAccess invoker = (ApprenticeLunarAimAccess) context.spell();
        // The yaw offsets are 60 - 40i degrees: 60, 20, -20 and -60, a symmetric 120-degree fan
        // around forward. Speed is 2.5 plus the area-scaled radius bonus.
        for (int i = 0; i < 4; i++) {
            LunarAimArrowEntity arrow = new LunarAimArrowEntity(
                    EntityRegistry.LUNAR_AIM_ARROW.get(), context.world());
            arrow.launch(context.damageOwner(), base,
                    forward.yRot((float) Math.toRadians(60 - 40 * i)),
                    invoker.briraRex$damage(context.level(), context.caster()),
                    (float) (2.5D + AugmentScaling.radius(
                            context.stats().getAoeMultiplier())), target);
            NativeSpellDamage.bind(arrow,
                    context.context());
            // One spawned arrow is enough to report success.
            placed |= EffectResources.spawnOnce(context, arrow, 225);
        }
        return placed;
    }
}
