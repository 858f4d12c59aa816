/*
 * Casts Inscribe Ice at a hit location as a dagger throw job aimed from an anchor placed on the
 * target. The anchor's eye pose gives a forward direction and a sideways vector, and the job gets
 * the spell's projectile count, damage and burst damage. The first tick runs right away, and the
 * job is then handed to the job manager.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeInscribeIceAccess;

import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIce;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerThrowJob;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerThrowJobManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class InscribeIceAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(
                ctx.withTarget(hit).context(), ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        // With an absent or invalid anchor nothing is thrown and the result is false.
        if (anchor == null || !anchor.valid(ctx.world(), ctx.context())) return false;
        ExecutionAnchor.Pose pose = anchor.sample();
        Vec3 forward = pose.direction();
        // right is up crossed with forward, which is near zero when forward points straight up or
        // down, so the x axis is used in that case.
        Vec3 right = new Vec3(0, 1, 0).cross(forward);
        right = right.lengthSqr() < 1.0E-8 ? new Vec3(1, 0, 0) : right.normalize();
        // With an anchor entity the throw starts 0.4 along forward from its eyes and 0.25 lower;
        // without one it starts at the pose origin.
        Vec3 origin = anchor.entity() == null ? pose.origin()
                : pose.origin().add(forward.scale(0.4)).add(0, -0.25, 0);
        InscribeIce spell = (InscribeIce) ctx.spell();
        // Captured here because later ticks of the job run outside this call.
        SchoolWeights weights = SchoolDamage.current();
        // Each tick of the throw job runs with the school weights captured here and pays for the
        // children it spawns.
        InscribeIceDaggerThrowJob job = new InscribeIceDaggerThrowJob(ctx.world(), ctx.damageOwner(),
                spell.getProjectileCount(ctx.level(), ctx.caster()),
                ((ApprenticeInscribeIceAccess) spell).briraRex$damage(ctx.level(), ctx.caster()),
                spell.getBurstDamage(ctx.level(), ctx.caster()), origin, forward, right) {
            @Override
            public void tick(ServerLevel world) {
                SpellPower.during(ctx.context(), weights, () -> EffectResources.paidChildren(ctx, 110, () -> {
                    super.tick(world);
                    return true;
                }));
            }
        };
        // The first tick goes through the same wrapper before the job is submitted.
        job.tick(ctx.world());
        InscribeIceDaggerThrowJobManager.submit(ctx.world(), job);
        return true;
    }
}
