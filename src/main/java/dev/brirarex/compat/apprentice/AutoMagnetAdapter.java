/*
 * Runs the native Auto Magnet cast for a server player holding a beneficial anchor, then reads the
 * player's codex spell data to tie mana billing to the summoned familiar. If the state is not
 * active afterwards, the cast still returns true. If the state is active but its familiar cannot
 * be found, has the wrong type or has been removed, the familiar manager is deactivated for the
 * player and the cast fails.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.TriggerMana;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.AutoMagnetState;
import jp.aquafactory.apprenticecodex.spell.automagnet.AutoMagnetFamiliarEntity;
import jp.aquafactory.apprenticecodex.spell.automagnet.AutoMagnetFamiliarManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/** Auto Magnet: runs the native cast, then binds billing to the active familiar. */
public final class AutoMagnetAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (!(anchor != null && anchor.entity() instanceof ServerPlayer actor)) {
            return false;
        }
        // Players without codex spell data are rejected before anything is cast.
        CodexSpellData data = Capabilities.getSpellDataOrNull(actor);
        if (data == null) {
            return false;
        }
        // The cast's own outcome is not checked; the state read afterwards decides the result.
        ctx.spell().onCast(ctx.world(), ctx.level(), actor, CastSource.NONE,
                new MagicData());
        AutoMagnetState state = data.get(CodexSpellStateTypeRegister.AUTO_MAGNET_STATE);
        if (!state.active) {
            return true;
        }
        // The familiar is looked up by UUID in the cast's world only; a null UUID counts as no
        // familiar.
        Entity familiar = state.getFamiliarUuid() == null ? null : ctx.world().getEntity(state.getFamiliarUuid());
        // The familiar must be the native familiar type and also implement
        // AutoMagnetBilling.Access.
        if (!(familiar instanceof AutoMagnetFamiliarEntity) || !(familiar instanceof AutoMagnetBilling.Access access)
                || familiar.isRemoved()) {
            AutoMagnetFamiliarManager.deactivate(actor);
            return false;
        }
        // Billing uses trigger mana from the original context and the cast level.
        AutoMagnetBilling.bind(actor, access, TriggerMana.of(ctx.context()), ctx.level());
        return true;
    }
}
