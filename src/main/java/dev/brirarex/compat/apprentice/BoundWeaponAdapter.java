/*
 * Grants a Bound Sword or Bound Bow to the player found at a beneficial anchor for the hit. It
 * refuses when there is no player, no spell data, or the chosen weapon is already active.
 * Otherwise it calls the matching manager inside a duration scope, then reads the weapon state
 * again to report whether the grant took effect. A successful bow grant also marks the main-hand
 * item through ApprenticeBoundItems and sends the container state again.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeBoundSwordAccess;
import dev.brirarex.platform.ApprenticeBoundItems;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.spell.boundbow.BoundBow;
import jp.aquafactory.apprenticecodex.spell.boundbow.BoundBowManager;
import jp.aquafactory.apprenticecodex.spell.boundsword.BoundSword;
import jp.aquafactory.apprenticecodex.spell.boundsword.BoundSwordManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/**
 * Bound Sword and Bound Bow share one adapter; {@code bow} selects which weapon it grants.
 */
public final class BoundWeaponAdapter implements LocationSpellAdapter {
    private final boolean bow;

    public BoundWeaponAdapter(boolean bow) {
        this.bow = bow;
    }

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        // The target must be a server player, since the managers work on that player's magic data
        // and menu.
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer actor)) return false;
        CodexSpellData data = Capabilities.getSpellDataOrNull(actor);
        if (data == null) return false;
        boolean active = bow
                ? data.get(CodexSpellStateTypeRegister.BOUND_BOW_STATE).active
                : data.get(CodexSpellStateTypeRegister.BOUND_SWORD_STATE).active;
        // Casting again while the weapon is active does nothing and reports failure.
        if (active) return false;
        // The duration scale applies only while this grant runs.
        BoundWeaponScope.run(ctx.duration(), () -> {
            if (bow) {
                BoundBow spell = (BoundBow) ctx.spell();
                // The receiving actor supplies the magic data, while the power level and summon
                // damage come from the caster.
                BoundBowManager.activate(actor, ctx.level(), CastSource.NONE, MagicData.getPlayerMagicData(actor),
                        spell, spell.getPowerLevel(ctx.level(), ctx.caster()),
                        ApprenticeBoundItems.summonDamage(ctx.caster()));
            } else {
                // The sword grant passes the receiving player's sneak state along with damage
                // computed from the caster.
                BoundSwordManager.activate(actor, ctx.level(), CastSource.NONE, MagicData.getPlayerMagicData(actor),
                        (BoundSword) ctx.spell(),
                        ((ApprenticeBoundSwordAccess) ctx.spell()).briraRex$damage(ctx.level(), ctx.caster()),
                        actor.isShiftKeyDown());
            }
        });
        // State is read again because the manager can decline to activate, so the result reflects
        // what really happened.
        active = bow
                ? data.get(CodexSpellStateTypeRegister.BOUND_BOW_STATE).active
                : data.get(CodexSpellStateTypeRegister.BOUND_SWORD_STATE).active;
        if (active && bow) {
            // Only the main-hand stack is marked, and broadcastFullState sends the changed
            // inventory to the client.
            ApprenticeBoundItems.mark(actor.getMainHandItem());
            actor.containerMenu.broadcastFullState();
        }
        return active;
    }
}
