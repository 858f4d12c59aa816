/*
 * Starts quick blink for the player chosen by the beneficial anchor, once the spell's pre-cast
 * conditions pass. Success means the runtime reports that player as active afterwards. Cooldown
 * shots follow the spell's recast count, with a floor of one.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import jp.aquafactory.apprenticecodex.spell.quickblink.QuickBlinkRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

/** Starts the native Quick Blink runtime for the anchored player. */
public final class QuickBlinkAdapter implements LocationSpellAdapter {

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        // A missing anchor, a non-player anchor or a player who is riding something fails the
        // cast.
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer player)
                || player.isPassenger()) {
            return false;
        }
        // Conditions are checked against a fresh MagicData instance rather than any data the
        // player holds.
        if (!ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), player,
                new MagicData())) {
            return false;
        }

        QuickBlinkRuntime.begin(player, 5.0D);
        // Success is read back from the runtime, so a begin that leaves the player inactive counts
        // as failure.
        return QuickBlinkRuntime.active(player);
    }

    @Override
    public int cooldownShots(AbstractSpell spell, int level,
                             LivingEntity caster) {
        // A recast count of zero or less still yields one shot.
        return Math.max(1, spell.getRecastCount(level, caster));
    }
}
