/*
 * Casts one of three Eldritch equipment spells, chosen by Kind, on a beneficial player anchor. It
 * uses a fresh MagicData rather than the player's own and resets it afterwards.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.platform.ApprenticeSoulRecovery;
import dev.brirarex.platform.Effects;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.phys.HitResult;

public final class EldritchEquipmentAdapter implements LocationSpellAdapter {
    /**
     * PALETTE and ECHO are judged by one tracked effect each; SOUL is handed to
     * ApprenticeSoulRecovery.
     */
    public enum Kind { PALETTE, ECHO, SOUL }

    private final Kind kind;

    public EldritchEquipmentAdapter(Kind kind) { this.kind = kind; }

    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        // Returns false when no beneficial anchor exists or it is not a server player.
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (!(anchor != null && anchor.entity() instanceof ServerPlayer player)) return false;

        // Success is reported only when the spell actually changed the tracked effect.
        MagicData throwaway = new MagicData();
        try {
            // A disabled spell or failed pre-cast check ends with false before anything is
            // applied.
            if (!ctx.spell().isEnabled()
                    || !ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), player, throwaway)) {
                return false;
            }
            if (kind == Kind.SOUL) return ApprenticeSoulRecovery.apply(ctx, player, throwaway);
            MobEffect effect = kind == Kind.PALETTE ? EffectRegistry.PALETTE_RECEPTION.get()
                    : EffectRegistry.ECHO_SPELL.get();
            String before = Effects.snapshot(player, () -> effect);
            ctx.spell().onCast(ctx.world(), ctx.level(), player, CastSource.NONE, throwaway);
            // A null snapshot means the effect is absent. A cast that leaves an identical effect
            // snapshot reports false even though onCast ran.
            String after = Effects.snapshot(player, () -> effect);
            return after != null && !after.equals(before);
        } finally {
            // The reset runs on every exit, including the early returns and the SOUL branch.
            throwaway.resetAdditionalCastData();
            throwaway.resetCastingState();
        }
    }
}
