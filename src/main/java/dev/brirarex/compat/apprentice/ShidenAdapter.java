/*
 * Runs a single katana strike as a cast session. applyAt resolves a beneficial anchor, builds a
 * cast frame and plan, and starts a session whose driver spawns the blade at the anchor, slashes
 * on the first tick and releases the weapon on close. The session's aim supplier samples the
 * anchor pose again each time it is called. Billing uses trigger mana drawn from the same frame.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeShidenAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.shiden.ShidenKatanaEntity;

import net.minecraft.world.phys.HitResult;

/// Uses Apprentice Codex's native Shiden entity and keeps the summoned `katana`
/// attached to the actor until it slashes. The strike is one execution action,
/// and Ars SpellPower is supplied while its damage runs.
public final class ShidenAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null) return false;
        // This frame carries the hit as its target and the anchor entity as executor. It is used
        // for damage binding, for the anchor validity check and for billing.
        CastContext frame = ctx.withTarget(hit).context().withExecutor(anchor.entity());
        // Captured here at cast time and reused when the slash runs later inside tick.
        SchoolWeights schools = SchoolDamage.current();
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), 16);

        CastExecution driver = new CastExecution() {
            private ShidenKatanaEntity blade;
            private boolean slashed;
            // While the session runs, the anchor entity is claimed for an action; an anchor
            // without an entity claims nothing.
            @Override public List<ExecutionClaim> claims(CastSession s) {
                return anchor.entity() == null ? List.of()
                        : List.of(ExecutionClaim.action(anchor.entity()));
            }
            @Override public boolean start(CastSession s) {
                blade = new ShidenKatanaEntity(EntityRegistry.SHIDEN_KATANA.get(),
                        ctx.world(), ctx.damageOwner());
                ApprenticeShidenAccess access = (ApprenticeShidenAccess) ctx.spell();
                blade.setDamage(access.briraRex$damage(ctx.level(), ctx.caster()));
                blade.setBlockPenetrationDamageMultiplier(
                        access.briraRex$penetration(ctx.level()));
                // The combat owner and the constructor owner both come from the damage owner, not
                // the executor.
                blade.setCombatOwnerUuid(ctx.damageOwner().getUUID());
                ((AnchoredWeaponState) blade).briraRex$anchor(anchor);
                ApprenticeAnchors.place(blade, anchor.sample().origin(),
                        anchor.sample().direction());
                // Copying the current pose into the previous one makes interpolation start at the
                // placed pose.
                blade.setOldPosAndRot();
                NativeSpellDamage.bind(blade, frame);
                // If the spawn fails, start returns false before standby is set.
                if (!EffectResources.spawnOnce(ctx, blade, 17)) return false;
                blade.setStandby();
                return true;
            }
            @Override public boolean tick(CastSession s) {
                // The session ends as soon as the blade is gone or the anchor stops being valid
                // for the frame.
                if (blade.isRemoved() || !anchor.valid(ctx.world(), frame)) return true;
                // Only the first tick slashes; later ticks return false and wait for the blade to
                // be removed or the anchor to become invalid.
                if (!slashed) {
                    slashed = true;
                    // SpellPower and native spell damage apply only for the
                    // synchronous slash.
                    SpellPower.during(frame, schools, () ->
                            NativeSpellDamage.during(frame, schools, () -> {
                        blade.slash(ctx.world());
                        return true;
                    }));
                }
                return false;
            }
            @Override public void close(CastSession s, CastSession.EndReason reason) {
                // blade is still null if start never ran.
                if (blade != null) blade.releaseWeapon();
            }
        };
        // The end callback does nothing, so all cleanup happens in the driver's close.
        return CastSessions.start(new CastSession(ctx.world(), frame, plan, () -> {
            ExecutionAnchor.Pose pose = anchor.sample();
            return new CastAim(pose.origin(), pose.direction(),
                    anchor.entity() == null ? null : anchor.entity().getUUID());
        }, driver, ended -> {}).billing(TriggerMana.of(frame), true));
    }
}
