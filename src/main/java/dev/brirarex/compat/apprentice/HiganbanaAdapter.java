/*
 * Summons a Higanbana katana entity for a location spell, either at the aimed spot or beside each
 * allied actor found around the hit. applyAt chooses the anchor and the actors. summon builds,
 * positions and spawns the weapon, then finishes it through the spell's own cast-complete hook. A
 * runtime exception or error thrown during that setup releases the weapon before the failure
 * propagates.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.bridge.Targeting;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeHiganbanaAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import jp.aquafactory.apprenticecodex.spell.higanbana.Higanbana;
import jp.aquafactory.apprenticecodex.spell.higanbana.HiganbanaKatanaEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HiganbanaAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        // The beneficial anchor decides the mode. With no entity it is a fixed position and gets a
        // single summon. With an entity, the spell instead summons once per allied actor selected
        // around the hit, not on the anchor entity itself.
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(ctx.withTarget(hit).context(),
                ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        if (anchor == null || !anchor.valid(ctx.world(), ctx.context())) {
            return false;
        }
        if (anchor.entity() == null) {
            return summon(ctx.withTarget(hit), anchor);
        }
        boolean any = false;
        // The search radius scales with the AOE multiplier. Each allied actor gets its own
        // executor and an eye-level anchor, and the result is true if at least one summon
        // succeeded.
        for (LivingEntity actor : Targeting.select(ctx.world(), ctx.caster(), hit,
                AugmentScaling.radius(ctx.stats().getAoeMultiplier()), false)) {
            if (Targeting.alliedExecutor(ctx.caster(), actor)) {
                any |= summon(ctx.withTarget(new EntityHitResult(actor)).withExecutor(actor),
                        ExecutionAnchor.entity(actor, ExecutionAnchor.Basis.EYES, Vec3.ZERO));
            }
        }
        return any;
    }

    private boolean summon(Resolution ctx, ExecutionAnchor anchor) {
        Higanbana spell = (Higanbana) ctx.spell();
        ExecutionAnchor.Pose pose = anchor.sample();
        Vec3 horizontal = new Vec3(pose.direction().x, 0, pose.direction().z);
        // A direction that is close to vertical has almost no horizontal part. In that case the
        // facing falls back to the head yaw of the anchor entity, or of the caster for a position
        // anchor.
        if (horizontal.lengthSqr() < 1.0e-10) {
            LivingEntity actor = anchor.entity() == null ? ctx.caster() : anchor.entity();
            horizontal = Vec3.directionFromRotation(0, actor.getYHeadRot());
        }
        horizontal = horizontal.normalize();

        HiganbanaKatanaEntity weapon = new HiganbanaKatanaEntity(
                EntityRegistry.HIGANBANA_KATANA.get(), ctx.world(), ctx.damageOwner());
        // For entity anchors, the weapon spawns 0.75 below the eye origin and is then stepped 0.9
        // along the facing with a self move. Position anchors spawn exactly at the origin.
        weapon.setPos(anchor.entity() == null ? pose.origin() : pose.origin().add(0, -0.75, 0));
        if (anchor.entity() != null) {
            weapon.move(MoverType.SELF, horizontal.scale(0.9));
        }
        // Yaw is atan2(-x, z) in degrees. Facing (0,0,1) gives 0 and facing (1,0,0) gives -90.
        // Copying the rotations into the previous-tick fields keeps the first frame from
        // interpolating from a stale angle.
        weapon.setYRot((float) Math.toDegrees(Math.atan2(-horizontal.x, horizontal.z)));
        weapon.setXRot(0);
        weapon.yRotO = weapon.getYRot();
        weapon.xRotO = 0;

        // One fresh MagicData is shared by the initialize accessor and onCastCompleteWithWeapon,
        // so both calls work on the same cast state.
        MagicData data = new MagicData();
        try {
            ((ApprenticeHiganbanaAccess) spell).briraRex$initialize(ctx.world(), ctx.level(),
                    ctx.caster(), data, weapon);
            NativeSpellDamage.bind(weapon, ctx.context());
            // If spawning fails, the weapon that was never placed in the world is discarded and
            // the summon reports false.
            if (!EffectResources.spawnOnce(ctx, weapon, 100)) {
                weapon.discard();
                return false;
            }
            // The weapon is released only when the completion result is RELEASE_WEAPON.
            if (spell.onCastCompleteWithWeapon(ctx.world(), ctx.level(), ctx.caster(), data, false, weapon)
                    == AbstractSummonWeaponSpell.CompleteCastTypes.RELEASE_WEAPON) {
                weapon.releaseWeapon();
            }
            return true;
        } catch (RuntimeException | Error failure) {
            weapon.releaseWeapon();
            throw failure;
        }
    }
}
