/*
 * Applies an Eldritch support spell to a beneficial player anchor that has spell data. Deep sensor
 * builds its effect directly, while wings goes through the spell's own pre-cast check and cast
 * with a fresh MagicData.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeDeepSensorAccess;
import dev.brirarex.platform.Effects;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/** Applies an Eldritch support spell (deep sensor, or wings) to a beneficial player target. */
public final class EldritchSupportAdapter implements LocationSpellAdapter {
    /**
     * True selects the wings path; false selects deep sensor.
     */
    private final boolean wings;

    public EldritchSupportAdapter(boolean wings) { this.wings = wings; }

    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (!(anchor != null && anchor.entity() instanceof ServerPlayer recipient)
                || Capabilities.getSpellDataOrNull(recipient) == null) return false;
        if (!wings) {
            // The native duration for this level is multiplied by the resolution's duration factor
            // before conversion by EffectResources.ticks.
            int duration = EffectResources.ticks(((ApprenticeDeepSensorAccess) ctx.spell())
                    .briraRex$duration(ctx.level(), ctx.caster()) * ctx.duration());
            // The result is whether addEffect accepted the effect, so a rejected effect reports
            // false.
            return recipient.addEffect(Effects.create(() -> EffectRegistry.SENSE_SENSOR.get(), duration, 0,
                    false, false, true));
        }
        MagicData throwaway = new MagicData();
        // The recipient stands in as caster for both the check and the cast. Success is reported
        // once onCast returns, without inspecting what it changed.
        if (!ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), recipient, throwaway)) return false;
        ctx.spell().onCast(ctx.world(), ctx.level(), recipient, CastSource.NONE, throwaway);
        return true;
    }
}
