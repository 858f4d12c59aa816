/*
 * Casts the native mantis leap from an anchored server player, inside a paid block from
 * EffectResources. The player must not be riding and must have codex spell data with no leap in
 * progress. The supplier creates the blade, checks that it is live in the world, sets its owner
 * and damage, then completes the native cast with the same MagicData. If the paid block fails, any
 * blade already made is discarded; on success the client is notified only when the leap state
 * shows the leap has started.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeMantisAccess;
import dev.brirarex.platform.ApprenticeClientCast;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.MantisLeapState;
import jp.aquafactory.apprenticecodex.spell.mantisleap.MantisLeap;
import jp.aquafactory.apprenticecodex.spell.mantisleap.MantisLeapBladeEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/**
 * Casts the native leap from the anchored player; the blade is discarded if the
 * paid cast fails.
 */
public final class MantisLeapAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        var anchor = ApprenticeAnchors.beneficial(ctx, hit);
        // Non-players and passengers are refused.
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer actor)
                || actor.isPassenger()) return false;
        CodexSpellData data = Capabilities.getSpellDataOrNull(actor);
        if (data == null) return false;
        MantisLeapState state = data.get(CodexSpellStateTypeRegister.MANTIS_LEAP_STATE);
        // A positive totalTicks counts as a leap already running, so a second one is refused.
        if (state.totalTicks > 0) return false;
        MantisLeap spell = (MantisLeap) ctx.spell();
        MagicData magic = new MagicData();
        // A one-element array lets the lambda record the blade so it can be cleaned up outside it.
        MantisLeapBladeEntity[] made = {null};
        // The result of paidChildren decides success; the executor is switched to the actor for
        // it.
        boolean ok = EffectResources.paidChildren(ctx.withExecutor(actor), 200, () -> {
            MantisLeapBladeEntity blade = spell.onCastNoWeapon(ctx.world(), ctx.level(), actor, magic);
            made[0] = blade;
            // The blade has to be live and be the entity this world holds under its id; otherwise
            // the supplier fails.
            if (blade.isRemoved() || ctx.world().getEntity(blade.getId()) != blade) return false;
            // Combat ownership goes to the resolution's damage owner, which need not be the
            // leaping player.
            blade.setCombatOwnerUuid(ctx.damageOwner().getUUID());
            blade.setDamage(((ApprenticeMantisAccess) spell)
                    .briraRex$damage(ctx.level(), ctx.caster()));
            spell.onCastCompleteWithWeapon(ctx.world(), ctx.level(), actor, magic, false, blade);
            return true;
        });
        if (!ok) {
            // made[0] stays null when the supplier never reached blade creation.
            if (made[0] != null) made[0].discard();
            return false;
        }
        // Sync the client only once the leap has actually started.
        if (state.totalTicks > 0) ApprenticeClientCast.send(actor, spell, ctx.level());
        return true;
    }
}
