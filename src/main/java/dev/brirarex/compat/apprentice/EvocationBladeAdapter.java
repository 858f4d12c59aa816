/*
 * Summons a precision knife or a slash-blade katana at a beneficial anchor, strikes once with it,
 * then releases it, all inside one cast session. applyAt resolves the anchor, rebinds the
 * resolution to the hit and the anchor's entity, builds a plan and passes an anonymous
 * CastExecution to CastSessions.start. In that execution, start spawns and configures the weapon,
 * the first tick re-poses it and runs the single strike, and close releases it. The aim supplier
 * samples the anchor each time it is called, so the aim follows the anchor for the whole session.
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
import dev.brirarex.mixin.ApprenticePrecisionAccess;
import dev.brirarex.mixin.ApprenticeSlashAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.precisionjack.PrecisionJackKnifeEntity;
import jp.aquafactory.apprenticecodex.spell.slashblade.SlashBladeKatanaEntity;

import net.minecraft.world.phys.HitResult;

public final class EvocationBladeAdapter implements LocationSpellAdapter {
    /**
     * Selects the weapon for every session this adapter starts: true gives the jack knife, false
     * the katana; EvocationBladePose also reads it to choose the katana's forward offset.
     */
    private final boolean precision;

    public EvocationBladeAdapter(boolean precision) {
        this.precision = precision;
    }

    @Override
    public boolean applyAt(Resolution raw, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(raw, hit);
        // Without an anchor, no session starts and the hit is reported as not applied.
        if (anchor == null) return false;
        Resolution ctx = raw.withTarget(hit).withExecutor(anchor.entity());
        CastContext frame = ctx.context();
        // School weights are read once here, at resolution time, and reused later when the strike
        // runs on a tick.
        SchoolWeights schools = SchoolDamage.current();
        // Power is narrowed from the resolution's double to float, and the modifiers are neutral.
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0),
                16);
        CastExecution execution = new CastExecution() {
            // Assigned in start before the spawn attempt, so it is null only when start never ran;
            // close checks for that.
            SummonWeaponEntity weapon;
            // Makes the strike happen on the first tick only; later ticks just keep the session
            // open.
            boolean hitDone;

            @Override
            public List<ExecutionClaim> claims(CastSession s) {
                // An anchor without an entity has nothing to claim, so the session takes no action
                // slot.
                return anchor.entity() == null ? List.of()
                        : List.of(ExecutionClaim.action(anchor.entity()));
            }

            @Override
            public boolean start(CastSession s) {
                if (precision) {
                    PrecisionJackKnifeEntity blade = new PrecisionJackKnifeEntity(
                            EntityRegistry.PRECISION_JACK_KNIFE.get(), ctx.world(), ctx.damageOwner());
                    // The resolved spell must implement the accessor mixin; any other spell type
                    // fails here with a ClassCastException.
                    ApprenticePrecisionAccess access = (ApprenticePrecisionAccess) ctx.spell();
                    blade.setDamage(access.briraRex$damage());
                    blade.setLootingBonus(access.briraRex$looting(ctx.level(), ctx.caster()));
                    blade.setDuplicateDropChancePercent(
                            access.briraRex$duplicate(ctx.level(), ctx.caster()));
                    weapon = blade;
                } else {
                    SlashBladeKatanaEntity blade = new SlashBladeKatanaEntity(
                            EntityRegistry.SLASH_BLADE_KATANA.get(), ctx.world(), ctx.damageOwner());
                    ApprenticeSlashAccess access = (ApprenticeSlashAccess) ctx.spell();
                    blade.setDamage(access.briraRex$damage(ctx.level(), ctx.caster()));
                    blade.setBlockPenetrationDamageMultiplier(
                            access.briraRex$penetration(ctx.level()));
                    weapon = blade;
                }
                // Origin binding, owner UUID, anchor link and pose are all set before the spawn,
                // so the entity enters the world already configured and placed.
                CelestialOrigin.bind(weapon, ctx, anchor);
                weapon.setCombatOwnerUuid(ctx.damageOwner().getUUID());
                ((AnchoredWeaponState) weapon).briraRex$anchor(anchor);
                EvocationBladePose.place(weapon, anchor, precision);
                // Copies the current position and rotation into the previous-tick values, so the
                // first frame does not interpolate from the entity's default position.
                weapon.setOldPosAndRot();
                // If the spawn fails, start returns false before the weapon is armed.
                if (!EffectResources.spawnOnce(ctx, weapon, 17))
                    return false;
                // The weapon is armed only once it is in the world.
                if (precision) ((PrecisionJackKnifeEntity) weapon).prepare();
                else ((SlashBladeKatanaEntity) weapon).setStandby();
                return true;
            }

            @Override
            public boolean tick(CastSession s) {
                // Returning true ends the session once the weapon is removed or the anchor is no
                // longer valid in this world and frame.
                if (weapon.isRemoved() || !anchor.valid(ctx.world(), frame)) return true;
                if (!hitDone) {
                    hitDone = true;
                    // Re-posed before the strike because the anchor may have moved since start.
                    EvocationBladePose.place(weapon, anchor, precision);
                    // The strike runs inside three nested scopes, spell power, then native spell
                    // damage, then the weapon's celestial origin, so it uses the frame and the
                    // school weights captured above.
                    SpellPower.during(frame, schools, () ->
                            NativeSpellDamage.during(frame, schools, () -> {
                                CelestialOrigin.run(weapon, () -> {
                                    if (precision) {
                                        ((PrecisionJackKnifeEntity) weapon).slice(ctx.world());
                                    } else {
                                        ((SlashBladeKatanaEntity) weapon).slash(ctx.world());
                                    }
                                });
                                return true;
                            }));
                }
                // After the strike the session stays open until the check above ends it.
                return false;
            }

            @Override
            public void close(CastSession s, CastSession.EndReason reason) {
                // Runs for every end reason; the null check covers sessions that ended before
                // start assigned the weapon.
                if (weapon != null) weapon.releaseWeapon();
            }
        };
        // Mana is billed through TriggerMana for this frame; the aim carries the anchor entity's
        // UUID, or null when the anchor has no entity.
        return CastSessions.start(new CastSession(ctx.world(), frame, plan, () -> {
            ExecutionAnchor.Pose pose = anchor.sample();
            return new CastAim(pose.origin(), pose.direction(),
                    anchor.entity() == null ? null : anchor.entity().getUUID());
        }, execution, drops -> {}).billing(TriggerMana.of(frame), true));
    }
}
