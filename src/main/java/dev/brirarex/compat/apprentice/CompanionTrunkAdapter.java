/*
 * Toggles the caster's CompanionTrunk through the spell's own manager, but only when the anchor
 * chosen for the hit is a server player whose spell data and trunk inventory both exist. An active
 * trunk is dismissed, and a moved trunk still counts as an effect. An inactive one is activated
 * with health read from the spell and then checked against the stored state, and activation is
 * undone if no live trunk entity came of it.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeTrunkAccess;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.CompanionTrunkState;
import jp.aquafactory.apprenticecodex.spell.companiontrunk.CompanionTrunkEntity;
import jp.aquafactory.apprenticecodex.spell.companiontrunk.CompanionTrunkManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CompanionTrunkAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult target) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, target);
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer player)) return false;
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null || Capabilities.getCompanionTrunkInventoryOrNull(player) == null) return false;
        CompanionTrunkState state = data.get(CodexSpellStateTypeRegister.COMPANION_TRUNK_STATE);
        if (state.active) {
            // The trunk's position is taken before deactivating, so any move can be detected
            // afterwards.
            Entity old = state.getTrunkUuid() == null ? null : ctx.world().getEntity(state.getTrunkUuid());
            Vec3 before = old == null ? null : old.position();
            if (CompanionTrunkManager.tryDeactivate(player)) return true;
            // Still counts as an effect if the trunk was moved even though it stayed active.
            return old != null && !old.isRemoved() && before.distanceToSqr(old.position()) > 1.0E-8;
        }
        CompanionTrunkManager.activate(player, ((ApprenticeTrunkAccess) ctx.spell()).briraRex$health(ctx.level(), ctx.caster()));
        // State is read again because activate is expected to write the new trunk's UUID into it.
        CompanionTrunkState result = data.get(CodexSpellStateTypeRegister.COMPANION_TRUNK_STATE);
        Entity entity = result.getTrunkUuid() == null ? null : ctx.world().getEntity(result.getTrunkUuid());
        if (!(entity instanceof CompanionTrunkEntity) || entity.isRemoved()) {
            // Rolls back the active state when the trunk entity is missing or already removed, so
            // the player is not left marked active without a trunk.
            CompanionTrunkManager.tryDeactivate(player);
            return false;
        }
        return true;
    }
}
