/*
 * Runs a player motion or support spell once on a beneficial server-player anchor that has spell
 * data. The anchored player acts as caster, with a fresh MagicData, after the spell's own pre-cast
 * check.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.capability.Capabilities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/** Player motion/support spells that are not EntityProjectileSpell payloads: invoke their native state mutation once. */
public final class EnderPlayerMotionAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (!(anchor != null && anchor.entity() instanceof ServerPlayer actor)) return false;
        // Mirage avoidance is refused while riding. It is matched by id suffix, so any namespace
        // qualifies.
        if (actor.isPassenger() && ctx.spell().getSpellId().endsWith(":mirage_avoidance")) return false;
        if (Capabilities.getSpellDataOrNull(actor) == null) return false;
        MagicData throwaway = new MagicData();
        if (!ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), actor, throwaway)) return false;
        // Success is reported once onCast returns, without inspecting its outcome.
        ctx.spell().onCast(ctx.world(), ctx.level(), actor, CastSource.NONE, throwaway);
        return true;
    }
}
