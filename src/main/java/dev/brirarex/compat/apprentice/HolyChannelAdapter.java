/*
 * Starts one of four Apprentice Codex channel spells as a billed cast session. applyAt chooses an
 * anchor and, for the ray kind, a hostile target, and checks that the target is loaded and within
 * 48 blocks. It then builds a HolyChannelExecution driver. A CastSession is started only if the
 * driver prepares successfully, and that session resamples its aim from the anchor. manaCost
 * applies the CraftsmansDelight discount only for the mending kind.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.RayGeometry;
import dev.brirarex.casting.TriggerMana;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import jp.aquafactory.apprenticecodex.item.curios.craftsmansdelight.CraftsmansDelight;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Apprentice Codex channel-shaped spell. */
public final class HolyChannelAdapter implements LocationSpellAdapter {
    /**
     * The kind is passed to the execution driver, which branches on it for pre-cast checks, charge
     * pools, ray lock-on and idol registration.
     */
    public enum Kind { MENDING, CHARGE, RAY, IDOL }

    private final Kind kind;

    public HolyChannelAdapter(Kind kind) {
        this.kind = kind;
    }

    @Override
    public int manaCost(AbstractSpell spell, int level, LivingEntity caster) {
        // A negative base cost is clamped to zero before any discount is applied.
        int cost = Math.max(0, spell.getManaCost(level));
        return kind == Kind.MENDING ? CraftsmansDelight.applyManaCostDiscount(cost, caster) : cost;
    }

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        Entity target = null;
        ExecutionAnchor anchor;
        // A directly hit entity that is not an ally and is a valid combat target becomes the ray
        // target. The ray then starts at the eyes of the executor, or of the caster when there is
        // no executor. Every other case uses the beneficial anchor.
        if (kind == Kind.RAY && hit instanceof EntityHitResult e && !Allies.areAllies(ctx.caster(), e.getEntity())
                && CombatTools.isValidCombatTarget(e.getEntity(), ctx.damageOwner())) {
            target = e.getEntity();
            anchor = ExecutionAnchor.entity(ctx.executor() == null ? ctx.caster() : ctx.executor(),
                    ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        } else {
            anchor = ApprenticeAnchors.beneficial(ctx, hit);
        }
        // Only the ray kind may run from a position anchor; every other kind needs an entity to
        // channel on.
        if (anchor == null || !anchor.valid(ctx.world(), ctx.context()) || kind != Kind.RAY && anchor.entity() == null) {
            return false;
        }
        if (kind == Kind.RAY && target == null) {
            // Without a direct target, the ray is traced 48 blocks along the anchor direction. The
            // whole box spanned by its start and end must be loaded, and only an entity hit that
            // passes the hostility filter becomes the target.
            ExecutionAnchor.Pose pose = anchor.sample();
            Vec3 end = pose.origin().add(pose.direction().scale(48));
            AABB span = new AABB(pose.origin(), end);
            if (!ctx.world().hasChunksAt(BlockPos.containing(span.minX, span.minY, span.minZ),
                    BlockPos.containing(span.maxX, span.maxY, span.maxZ))) {
                return false;
            }
            HitResult ray = RayGeometry.trace(ctx.world(),
                    anchor.entity(), pose.origin(), end, 1, e -> e != ctx.caster()
                            && e != anchor.entity() && e.isAlive()
                            && CombatTools.isValidCombatTarget(e, ctx.damageOwner())
                            && !Allies.areAllies(ctx.caster(), e));
            if (!(ray instanceof EntityHitResult entity)) {
                return false;
            }
            target = entity.getEntity();
        }
        // Every target, whether hit directly or traced, must be in the same world, sit in a loaded
        // chunk, and have its box centre within 48 blocks of the anchor origin.
        if (target != null && (target.level() != ctx.world()
                || !ctx.world().hasChunkAt(target.blockPosition())
                || anchor.sample().origin().distanceTo(target.getBoundingBox().getCenter()) > 48)) {
            return false;
        }
        // Cast time is measured on the anchor entity for the idol kind and on the caster
        // otherwise. It is scaled by ctx.duration() and passed through EffectResources.ticks to
        // give the length of both the driver and the plan.
        LivingEntity runningActor = kind == Kind.IDOL ? anchor.entity() : ctx.caster();
        int ticks = EffectResources.ticks(ctx.spell().getEffectiveCastTime(ctx.level(), runningActor) * ctx.duration());
        Resolution selected = ctx.withTarget(hit).withExecutor(anchor.entity());
        HolyChannelExecution driver = new HolyChannelExecution(selected, anchor, kind, target, ticks);
        if (!driver.prepare()) {
            return false;
        }
        // The aim supplier samples the anchor again on every call, so the aim follows a moving
        // actor. Billing is set from the TriggerMana of the selected context.
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1), ticks);
        return CastSessions.start(new CastSession(ctx.world(), selected.context(), plan,
                () -> {
                    ExecutionAnchor.Pose pose = anchor.sample();
                    return new CastAim(pose.origin(), pose.direction(),
                            anchor.entity() == null ? null : anchor.entity().getUUID());
                },
                driver, ignored -> {})
                .billing(TriggerMana.of(selected.context()), true));
    }
}
