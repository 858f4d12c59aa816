/*
 * Runs one native defensive spell of a given kind as a cast session tied to an anchor entity. It
 * drives the spell's pre-cast, per-tick and completion hooks against a private MagicData. start
 * registers the execution in HolyDefenses. tick advances age and cast time and re-checks
 * permission every 10 ticks. close runs the completion hook and then either unregisters, or, for a
 * finished phalanx whose weapon still exists, stays registered as a pending thrust until
 * weaponRemoved. Each native call runs inside scoped, and non-player phalanx holders are made to
 * hold a virtual shield while the stance effect lasts.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticePhalanxGuardAccess;
import dev.brirarex.platform.Effects;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;
import java.util.function.BooleanSupplier;

import jp.aquafactory.apprenticecodex.mixin.LivingEntityAccessor;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.registry.SoundRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import jp.aquafactory.apprenticecodex.spell.forcefield.ForceField;
import jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldDefenseEvent;
import jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxCharge;
import jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxWeaponryEntity;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** One live native defense. */
public final class HolyDefenseExecution implements CastExecution, ApprenticeChannelScope.Frame {
    /**
     * Supplies the spell, level, world, caster, damage owner and context that every native hook
     * receives.
     */
    private final Resolution ctx;
    private final ExecutionAnchor anchor;
    private final HolyDefenseAdapter.Kind kind;
    private final int duration;
    /**
     * Cast state belongs to this execution, separate from the actor's own player data read in
     * prepare, so native hooks see this defense's cast and not the actor's.
     */
    private final MagicData data = new MagicData();
    /**
     * Captured once at construction, so scoped applies the school weights current when the defense
     * was built rather than those current at each later call.
     */
    private final SchoolWeights schools = SchoolDamage.current();
    private CastSession session;
    private PhalanxWeaponryEntity weapon;
    private int age;
    /**
     * Long.MIN_VALUE marks that flash has never fired, so the first flash is never throttled.
     */
    private long lastFlash = Long.MIN_VALUE;
    /**
     * started is set only after the anchor check and registration, so close skips native hooks for
     * a defense that never began. closing turns active() false as soon as close starts.
     * pendingThrust keeps present() true after a finished phalanx close.
     */
    private boolean started, closing, pendingThrust;

    public HolyDefenseExecution(
            Resolution ctx, ExecutionAnchor anchor, HolyDefenseAdapter.Kind kind, int duration) {
        this.ctx = ctx;
        this.anchor = anchor;
        this.kind = kind;
        this.duration = duration;
    }

    public HolyDefenseAdapter.Kind kind() {
        return kind;
    }

    @Override
    public Resolution resolution() {
        return ctx;
    }

    @Override
    public MagicData data() {
        return data;
    }

    /**
     * The anchor entity is the actor and can differ from ctx.caster(); weaponTick checks the two
     * separately.
     */
    @Override
    public LivingEntity actor() {
        return anchor.entity();
    }

    @Override
    public Vec3 eyes() {
        return actor().getEyePosition();
    }

    @Override
    public Vec3 direction() {
        return anchor.sample().direction();
    }

    @Override
    public int elapsed() {
        return age;
    }

    /**
     * Each of these capability flags reports false, and restorePool reports UNSUPPORTED.
     */
    @Override
    public boolean repair() {
        return false;
    }

    @Override
    public boolean charge() {
        return false;
    }

    @Override
    public boolean ray() {
        return false;
    }

    @Override
    public boolean atPosition() {
        return false;
    }

    @Override
    public ManaChargePools.Kind restorePool() {
        return ManaChargePools.Kind.UNSUPPORTED;
    }

    @Override
    public void cancel() {
        // Ends the session as COMPLETED, which close treats as a normal finish. Does nothing
        // before start has stored a session.
        if (session != null) session.finish(CastSession.EndReason.COMPLETED);
    }

    public boolean active() {
        return session != null && session.active() && !closing;
    }

    /**
     * Also true after close while a phalanx weapon awaits its thrust; HolyDefenses.get relies on
     * this.
     */
    public boolean present() {
        return active() || pendingThrust;
    }

    /**
     * Refuses when a defense of this kind is already registered for the actor, or when the actor's
     * own magic data is casting the same spell id. Otherwise it starts the cast on the private
     * data for the given duration.
     */
    public boolean prepare() {
        if (HolyDefenses.occupied(actor(), kind)) return false;
        MagicData nativeData = MagicData.getPlayerMagicData(actor());
        if (nativeData != null
                && nativeData.isCasting()
                && nativeData.getCastingSpellId().equals(ctx.spell().getSpellId()))
            return false;
        data.getSyncedData();
        data.initiateCast(ctx.spell(), ctx.level(), duration, CastSource.NONE, "");
        return true;
    }

    /**
     * Nests from the outside in: the channel scope with this frame (so HolyDefenses.current()
     * finds it), spell power, native damage with the captured school weights, and then paid child
     * effects. The action's boolean passes through all four layers unchanged.
     */
    public boolean scoped(BooleanSupplier action) {
        return ApprenticeChannelScope.call(
                this,
                () ->
                        SpellPower.<Boolean>during(
                                ctx.context(),
                                schools,
                                () ->
                                        NativeSpellDamage.<Boolean>during(
                                                ctx.context(),
                                                schools,
                                                () ->
                                                        EffectResources.paidChildren(
                                                                ctx, duration + 100, action))));
    }

    @Override
    public List<ExecutionClaim> claims(CastSession s) {
        return List.of(ExecutionClaim.channel(actor()));
    }

    @Override
    public boolean start(CastSession s) {
        // Stored before the anchor check, so cancel and close can still reach the session if start
        // fails.
        this.session = s;
        if (!anchor.valid(ctx.world(), s.context())) return false;
        // Registered before the native hooks run, so occupied() and facing() already see this
        // defense during them.
        HolyDefenses.put(this);
        started = true;
        boolean ok =
                scoped(
                        () -> {
                            ctx.spell().onServerPreCast(ctx.world(), ctx.level(), actor(), data);
                            if (kind == HolyDefenseAdapter.Kind.PHALANX) {
                                // Casts without the native weapon path, then rejects a weapon that
                                // is already removed or that the world does not resolve to this
                                // same entity.
                                weapon =
                                        ((PhalanxCharge) ctx.spell())
                                                .onCastNoWeapon(
                                                        ctx.world(),
                                                        ctx.level(),
                                                        actor(),
                                                        data);
                                if (weapon.isRemoved()
                                        || ctx.world().getEntity(weapon.getId()) != weapon)
                                    return false;
                                ((NativePhalanxState) weapon).briraRex$defense(this);
                                weapon.setCombatOwnerUuid(ctx.damageOwner().getUUID());
                                // Stores the weapon as summon cast data so later native hooks on
                                // the private data can find it.
                                var cast =
                                        new AbstractSummonWeaponSpell.SummonWeaponSpellCastData();
                                cast.setEntity(weapon);
                                data.setAdditionalCastData(cast);
                            } else if (kind == HolyDefenseAdapter.Kind.MYSTIC) {
                                // A failed shield spawn aborts start; on success the actor's
                                // stored shield damage is cleared.
                                if (!MysticShieldDefenseEvent.spawnShieldEntity(
                                        ctx.world(), actor())) return false;
                                MysticShieldDefenseEvent.resetStoredDamage(actor());
                            }
                            // One native cast tick runs right after setup, inside the same scope.
                            ctx.spell().onServerCastTick(ctx.world(), ctx.level(), actor(), data);
                            return true;
                        });
        if (ok) {
            // Applied only on success and keyed by session id; close ends the same id.
            MovementRestrictions.begin(actor(), s.id(), duration);
            updateNpcGuard();
        }
        return ok;
    }

    @Override
    public boolean tick(CastSession s) {
        // Returns true in each failure case: invalid anchor, revoked permission, or a missing
        // phalanx weapon. A normal tick returns false.
        if (!anchor.valid(ctx.world(), s.context())
                || !s.permitted()
                || (kind == HolyDefenseAdapter.Kind.PHALANX
                        && (weapon == null || weapon.isRemoved()))) return true;
        age++;
        data.handleCastDuration();
        // Re-activates on ages 10, 20, 30 and so on; a refusal ends the cast.
        if (age % 10 == 0 && !s.activate(() -> true)) return true;
        scoped(
                () -> {
                    ctx.spell().onServerCastTick(ctx.world(), ctx.level(), actor(), data);
                    return true;
                });
        updateNpcGuard();
        return false;
    }

    public void interceptPayment() {
        boolean paid =
                scoped(
                        () -> {
                            // Mana per blocked hit is rounded up, so a drain of 2.1 charges 3, and
                            // a negative drain clamps to 0. If the charge fails, the defense is
                            // cancelled.
                            int amount =
                                    (int)
                                            Math.ceil(
                                                    ForceField.getDrainManaPerHit(
                                                            ctx.level(), ctx.caster()));
                            return TriggerMana.of(ctx.context())
                                    .triggerAmount(Math.max(0, amount), () -> true);
                        });
        if (!paid) cancel();
    }

    public void flash() {
        long now = ctx.world().getGameTime();
        // The weapon is checked before lastFlash is updated, so a call without a weapon does not
        // use up the throttle window. With a flash at tick 100, a call at 105 is ignored and one
        // at 110 fires.
        if (weapon == null || weapon.isRemoved()) return;
        if (lastFlash != Long.MIN_VALUE && now - lastFlash < 10) return;
        lastFlash = now;
        weapon.triggerGuardFlash(ctx.world());
        ctx.world()
                .playSound(
                        null,
                        actor().getX(),
                        actor().getY(),
                        actor().getZ(),
                        SoundRegistry.FORCE_FIELD.get(),
                        SoundSource.PLAYERS,
                        0.9F,
                        1.0F);
    }

    public void counterspell() {
        // cancel ends as COMPLETED, which close treats as a finish and does not flag. The mystic
        // interrupt flag is therefore set here first.
        if (kind == HolyDefenseAdapter.Kind.MYSTIC)
            actor().getPersistentData()
                    .putBoolean("ApprenticeCodexMysticShieldCounterspellInterrupted", true);
        cancel();
    }

    @Override
    public void close(CastSession s, CastSession.EndReason reason) {
        // Set first so that active() is false while the completion hooks run.
        closing = true;
        MovementRestrictions.end(actor(), s.id());
        // Only COMPLETED and EXPIRED count as a finish. Any other reason marks a mystic shield as
        // interrupted, releases the phalanx weapon with its cast data, and reports the completion
        // as cancelled.
        boolean finish =
                reason == CastSession.EndReason.COMPLETED
                        || reason == CastSession.EndReason.EXPIRED;
        if (started)
            scoped(
                    () -> {
                        if (!finish) {
                            if (kind == HolyDefenseAdapter.Kind.MYSTIC)
                                actor().getPersistentData()
                                        .putBoolean(
                                                "ApprenticeCodexMysticShieldCounterspellInterrupted",
                                                true);
                            if (weapon != null) {
                                weapon.releaseWeapon();
                                data.resetAdditionalCastData();
                            }
                        }
                        ctx.spell().onServerCastComplete(
                                ctx.world(), ctx.level(), actor(), data, !finish);
                        return true;
                    });
        // A finished phalanx whose weapon survives stays registered and keeps its stance and NPC
        // guard until weaponRemoved. Every other case tears down now.
        pendingThrust = finish && weapon != null && !weapon.isRemoved();
        if (!pendingThrust) HolyDefenses.remove(this);
        if (!pendingThrust) {
            clearNpcGuard();
            if (kind == HolyDefenseAdapter.Kind.PHALANX)
                Effects.remove(actor(), EffectRegistry.PHALANX_STANCE);
        }
        // The private cast state is reset on every close, pending thrust or not.
        data.resetAdditionalCastData();
        data.resetCastingState();
    }

    public boolean weaponTick(BooleanSupplier action) {
        // Stops the weapon, clears the guard and returns false when the actor or caster is dead,
        // removed or in another level, when the anchor is invalid, or when glyph access for
        // RESOLVE is denied.
        if (!actor().isAlive()
                || actor().isRemoved()
                || !ctx.caster().isAlive()
                || ctx.caster().isRemoved()
                || actor().level() != ctx.world()
                || ctx.caster().level() != ctx.world()
                || !anchor.valid(ctx.world(), ctx.context())
                || !GlyphAccessEvent.allowed(
                        ctx.caster(),
                        ctx.definition().glyphId(),
                        ctx.definition().spellId(),
                        ctx.level(),
                        GlyphAccessEvent.Action.RESOLVE)) {
            weapon.releaseWeapon();
            clearNpcGuard();
            return false;
        }
        boolean result = scoped(action);
        updateNpcGuard();
        // The action may remove the weapon, so the guard just refreshed is cleared again.
        if (weapon.isRemoved()) clearNpcGuard();
        return result;
    }

    public void weaponRemoved() {
        pendingThrust = false;
        clearNpcGuard();
        Effects.remove(actor(), EffectRegistry.PHALANX_STANCE);
        HolyDefenses.remove(this);
        // The active() check avoids finishing a session that is already closed or closing.
        if (active()) session.finish(CastSession.EndReason.OWNER_GONE);
    }

    /** Keeps a non-player phalanx holder raising a virtual shield while the stance lasts. */
    private void updateNpcGuard() {
        // Applies only to non-player phalanx holders that have the stance and are not riding.
        if (kind != HolyDefenseAdapter.Kind.PHALANX || actor() instanceof Player) return;
        if (Effects.has(actor(), EffectRegistry.PHALANX_STANCE) && !actor().isPassenger()) {
            // A real item in use is left alone; only the virtual shield may be overwritten.
            if (actor().isUsingItem()
                    && !ApprenticePhalanxGuardAccess.briraRex$isVirtual(actor().getUseItem()))
                return;
            LivingEntityAccessor access = (LivingEntityAccessor) actor();
            if (!ApprenticePhalanxGuardAccess.briraRex$isVirtual(actor().getUseItem()))
                access.apprenticecodex$setUseItem(ApprenticePhalanxGuardAccess.briraRex$shield());
            access.apprenticecodex$setUseItemRemaining(71995);
            access.apprenticecodex$setLivingEntityFlag(2, true);
            access.apprenticecodex$setLivingEntityFlag(1, true);
        } else clearNpcGuard();
    }

    private void clearNpcGuard() {
        if (kind != HolyDefenseAdapter.Kind.PHALANX) return;
        // Stops item use only when the item in use is the virtual shield, so a real item is never
        // interrupted.
        if (!(actor() instanceof Player)
                && ApprenticePhalanxGuardAccess.briraRex$isVirtual(actor().getUseItem()))
            actor().stopUsingItem();
    }
}
