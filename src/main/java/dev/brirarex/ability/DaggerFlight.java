/*
 * Swaps an Ars projectile carrier for a fiery dagger that runs under an ExecutionSession. replace
 * builds the dagger from the carrier's position, motion and cast stats, picks a target, and
 * defines a driver. When the carrier profile is Ars-driven, the driver moves the dagger along an
 * ArsTrajectory; otherwise it spawns the dagger as a world entity. The dagger's DaggerState holds
 * the session so impact can route hits through it, and each recorded hit resolves a clone of the
 * saved resolver. close clears that state again.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.context.TriggerGeometry;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.NativeCastCarrier;
import dev.brirarex.mixin.NativeProjectileHitAccess;

import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DaggerFlight {
    public static boolean replace(EntityProjectileSpell carrier, CarrierProfile profile) {
        // Client-side carriers and carriers without a resolver are left unreplaced.
        if (!(carrier.level() instanceof ServerLevel world)) return false;
        SpellResolver resolver = ArsSpellAccess.resolver(carrier);
        if (resolver == null) return false;
        CastContext frame = CastContext.of(resolver.spellContext, null, null);
        // With no caster, true is returned and no dagger is made.
        if (frame.caster() == null) return true;
        ResourceCharge quote = AbilityCatalog.DAGGER.initialCharge(resolver.spellContext, resolver.getCastStats().getAugments());
        // The quote's account and the carrier's travel direction form the context the session runs
        // under.
        CastContext selected = frame.withAccount(quote.account()).withIncomingDirection(TriggerGeometry.direction(carrier));
        FieryDaggerEntity dagger = new FieryDaggerEntity(world);
        dagger.setOwner(frame.damageOwner());
        dagger.setPos(carrier.position());
        dagger.setDamage(AbilityPayloads.damage(frame.caster(), resolver.getCastStats().getAmpMultiplier(), 7.5f));
        // Native flight records speed relative to 0.75 per tick, so a carrier moving at 1.5 stores
        // 2; Ars-driven flight stores 1.
        double speedScale = profile.arsDriven() ? 1d : carrier.getDeltaMovement().length() / .75d;
        dagger.getPersistentData().putDouble("irons_nouveau_speed_scale", speedScale);
        // Direction comes from the carrier, and the magnitude comes from the dagger's own speed.
        dagger.setDeltaMovement(carrier.getDeltaMovement().normalize().scale(dagger.getSpeed()));
        dagger.delay = 20;
        // Mob casters reuse their current target. Everyone else raycasts 32 blocks along the
        // carrier's motion, stopping at the first block collider, and takes the nearest living,
        // non-allied entity along that segment, using a 0.3 margin. With no hit, the dagger gets
        // no target.
        if (frame.caster() instanceof Mob mob && mob.getTarget() != null) dagger.setTarget(mob.getTarget());
        else {
            Vec3 aimed = carrier.position().add(carrier.getDeltaMovement().normalize().scale(32));
            Vec3 end = world.clip(new ClipContext(carrier.position(), aimed, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, frame.caster())).getLocation();
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(world, frame.caster(), carrier.position(), end,
                new AABB(carrier.position(), end).inflate(1), target -> target.isAlive() && target instanceof LivingEntity && !Allies.areAllies(frame.caster(), target), .3f);
            if (hit != null) dagger.setTarget(hit.getEntity());
        }
        // Snapshot taken now, so every impact resolves a further clone of this state rather than
        // the live resolver.
        SpellResolver saved = resolver.clone();
        ArsTrajectory trajectory = profile.arsDriven() ? new ArsTrajectory(dagger, carrier) : null;
        var driver = new ExecutionDriver<FieryDaggerEntity>() {
            @Override
            public boolean start(ExecutionSession<FieryDaggerEntity> session) {
                ((DaggerState) dagger).briraRex$abilitySession(session);
                SpellPower.bind(dagger, new SpellPower.Profile(selected, SchoolDamage.current()));
                if (trajectory != null) {
                    ((DaggerState) dagger).briraRex$trajectory(carrier);
                    ((NativeCastCarrier) dagger).briraRex$arsDriven(true);
                    return trajectory.start(world, () -> {}, result -> ((NativeProjectileHitAccess) dagger).briraRex$hit(result));
                }
                // Only an accepted entity is tracked; a rejected add makes start return false.
                boolean added = world.addFreshEntity(dagger);
                if (added) session.trackProjectile(dagger);
                return added;
            }

            @Override
            public boolean tick(ExecutionSession<FieryDaggerEntity> session) {
                // Native daggers finish once removed; Ars-driven ones defer to the trajectory.
                return trajectory == null ? dagger.isRemoved() : trajectory.tick(session.world());
            }

            @Override
            public Vec3 incomingDirection() {
                return trajectory == null ? dagger.getDeltaMovement() : trajectory.incomingDirection();
            }

            @Override
            public void close(ExecutionSession<FieryDaggerEntity> session, ExecutionSession.EndReason reason) {
                ((DaggerState) dagger).briraRex$abilitySession(null);
                ((DaggerState) dagger).briraRex$trajectory(null);
                if (trajectory != null) trajectory.close();
                else { dagger.discard(); carrier.discard(); }
            }
        };
        // Session lifetime is the carrier's expiration plus 40 ticks, clamped to 60..1200, so 100
        // gives 140. The ability's enabled check and the quote's trigger are handed in for gating
        // and billing.
        ExecutionSession<FieryDaggerEntity> session = new ExecutionSession<>(
            world, selected, dagger, Math.max(60, Math.min(1_200, carrier.getExpirationTime() + 40)),
            driver,
            result -> {
                var child = saved.clone();
                // Each child runs under the current cast context, with its account replaced by the
                // original frame's.
                CastContexts.bind(child.spellContext, CastContexts.current().withAccount(frame.account()));
                child.onResolveEffect((ServerLevel) dagger.level(), result);
            },
            IronAbility.FIERY_DAGGER::enabled, ExecutionScope.DIRECT)
            .billing(quote::trigger, profile.repeated());
        ExecutionSessions.start(session);
        return true;
    }

    /**
     * Hit hook: without a session, the native impact runs unchanged. Otherwise ImpactTriggers,
     * under the entity-damage policy, decides inside session.activate whether the session records
     * the hit. A refused activation ends the session as DENIED.
     */
    public static void impact(FieryDaggerEntity dagger, HitResult hit, Runnable nativeImpact) {
        ExecutionSession<FieryDaggerEntity> session = ((DaggerState) dagger).briraRex$abilitySession();
        if (session == null) { nativeImpact.run(); return; }
        if (!session.activate(() -> {
            if (ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, nativeImpact)) session.impact(hit);
            return true;
        })) session.finish(ExecutionSession.EndReason.DENIED);
    }

    private DaggerFlight() {}
}
