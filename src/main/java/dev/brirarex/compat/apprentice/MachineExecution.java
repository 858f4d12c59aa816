/*
 * Runs one machine weapon through its cast session's lifecycle. start creates the weapon through
 * the kind, attaches a new MachineBinding to it, orients and spawns it, and plays the start
 * sounds. tick advances the cast duration on a MagicData owned by this execution and refreshes the
 * movement hold. close releases the hold and then either completes the weapon through the kind
 * inside the binding's scope or discards it. claims reserves a channel on the anchor entity when
 * there is one.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.item.curios.craftsmansdelight.CraftsmansDelight;
import jp.aquafactory.apprenticecodex.registry.SoundRegistry;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** One executor-anchored transaction with one rendered weapon and one mobility hold. */
public final class MachineExecution implements CastExecution {
    private final Resolution ctx;
    private final ExecutionAnchor anchor;
    private final MachineKind kind;
    private final Entity target;
    private final BlockHitResult block;
    private final Vec3 ground;
    /**
     * Cast length in ticks, used for the MagicData cast and, plus 120, for the spawned weapon's
     * lifetime.
     */
    private final int duration;
    private final MagicData data = new MagicData();
    private SummonWeaponEntity weapon;
    private MachineBinding binding;
    /**
     * Whether a movement restriction is currently applied, so updateMovement only calls begin or
     * end when this changes.
     */
    private boolean movement;

    public MachineExecution(
            Resolution ctx, ExecutionAnchor anchor, MachineKind kind, Entity target,
            BlockHitResult block, Vec3 ground, int duration) {
        this.ctx = ctx;
        this.anchor = anchor;
        this.kind = kind;
        this.target = target;
        this.block = block;
        this.ground = ground;
        this.duration = duration;
    }

    @Override
    public List<ExecutionClaim> claims(CastSession session) {
        // Without an anchor entity there is nothing to channel, so no claims are made.
        return anchor.entity() == null ? List.of() : List.of(ExecutionClaim.channel(anchor.entity()));
    }

    @Override
    public boolean start(CastSession session) {
        LivingEntity actor = anchor.entity() == null ? ctx.caster() : anchor.entity();
        data.getSyncedData();
        // The cast is started on this execution's own MagicData, not on the actor's.
        data.initiateCast(ctx.spell(), ctx.level(), duration,
                CastSource.NONE, "");
        // ground is only set for the wheel; the saw and drill get null.
        weapon = kind.create(ctx, actor, ground);
        binding = new MachineBinding(ctx, anchor, kind, session, weapon, target, block);
        ((NativeMachineState) weapon).briraRex$machine(binding);
        // Combat ownership goes to the damage owner, who may differ from the actor.
        weapon.setCombatOwnerUuid(ctx.damageOwner().getUUID());
        NativeSpellDamage.bind(weapon, ctx.context());
        if (kind != MachineKind.WHEEL) {
            // The saw and drill start at the standby pose facing the anchor direction.
            ApprenticeAnchors.place(weapon, binding.standby(), anchor.sample().direction());
        } else {
            Vec3 look = anchor.sample().direction();
            Vec3 facing = new Vec3(look.x, 0.0, look.z);
            // Looking straight up or down leaves almost no horizontal component, so the wheel
            // defaults to facing +Z; e.g. look (0,1,0) yields (0,0,1).
            Vec3 forward = facing.lengthSqr() > 1.0e-8 ? facing : new Vec3(0.0, 0.0, 1.0);
            ApprenticeAnchors.place(weapon, weapon.position(), forward);
        }
        // Matches the previous pose to the placed pose so the first rendered frame starts from the
        // placement.
        weapon.setOldPosAndRot();
        // A failed spawn aborts start before any sound or movement hold.
        if (!EffectResources.spawnOnce(ctx, weapon, duration + 120)) return false;
        ctx.spell().getCastStartSound().ifPresent(sound -> ctx.world().playSound(
                null, weapon.blockPosition(), sound, SoundSource.PLAYERS, 0.7F, 1.0F));
        if (kind != MachineKind.WHEEL) {
            ctx.world().playSound(null, weapon.blockPosition(), SoundRegistry.SAW_START.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        updateMovement(session);
        return true;
    }

    @Override
    public boolean tick(CastSession session) {
        // Returns true once the weapon is missing or removed or the anchor is invalid, and false
        // while the machine keeps running.
        if (weapon == null || weapon.isRemoved()
                || !anchor.valid(ctx.world(), session.context())) return true;
        data.handleCastDuration();
        updateMovement(session);
        LivingEntity actor = anchor.entity() == null ? ctx.caster() : anchor.entity();
        // Applies the accessory's casting mobility to the actor on every tick.
        CraftsmansDelight.applyCastingMobility(actor);
        return false;
    }

    private void updateMovement(CastSession session) {
        // Movement is held only for an anchor entity that is not wearing Craftsman's Delight;
        // equipping it mid-cast releases the hold, and unequipping it starts a new hold for the
        // remaining ticks.
        boolean held = anchor.entity() != null
                && !CraftsmansDelight.isEquippedBy(anchor.entity());
        if (held == movement) return;
        movement = held;
        if (held) MovementRestrictions.begin(anchor.entity(), session.id(), session.remainingTicks());
        else MovementRestrictions.end(anchor.entity(), session.id());
    }

    @Override
    public void close(CastSession session, CastSession.EndReason reason) {
        // Ends the hold unconditionally, even when none was started.
        MovementRestrictions.end(anchor.entity(), session.id());
        if (weapon == null) return;
        // Only COMPLETED and EXPIRED count as a normal end; any other reason discards the weapon.
        boolean normal = reason == CastSession.EndReason.COMPLETED
                || reason == CastSession.EndReason.EXPIRED;
        // Marks the binding as ending before completion, so beforeTick stops charging and
        // finishing the session.
        if (binding != null) binding.ending = true;
        if (!weapon.isRemoved()) {
            // Completion runs inside binding.run, so current and the damage scopes apply to
            // whatever the kind does at the end.
            if (normal) binding.run(() -> kind.complete(
                    ctx, anchor.entity() == null ? ctx.caster() : anchor.entity(), data, weapon));
            else weapon.discard();
        }
        // Clears the cast state on this execution's MagicData after either outcome.
        data.resetAdditionalCastData();
        data.resetCastingState();
    }
}
