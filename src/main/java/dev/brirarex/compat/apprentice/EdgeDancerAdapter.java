/*
 * Toggles Edge Dancer for a player who targets themselves. An active Edge Dancer is deactivated;
 * otherwise the player needs a spell-side edge in the main hand and a non-empty off hand before
 * activation. A persistent-data flag marks the activation for EquipmentCooldowns and is removed
 * again if nothing became active.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.item.spellsideedge.SpellSideEdge;
import jp.aquafactory.apprenticecodex.spell.edgedancer.EdgeDancer;
import jp.aquafactory.apprenticecodex.spell.edgedancer.EdgeDancerManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class EdgeDancerAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        // Only a server-player caster hitting themselves qualifies, and spell data must be present
        // before either branch runs.
        if (!(ctx.caster() instanceof ServerPlayer player) || !(hit instanceof EntityHitResult entityHit)
                || entityHit.getEntity() != player) return false;
        if (Capabilities.getSpellDataOrNull(player) == null) return false;
        // With Edge Dancer already active, the cast acts as a switch-off and reports the
        // deactivation result.
        if (EdgeDancerManager.hasActiveEdgeDancer(player))
            return EdgeDancerManager.deactivate(player, true);
        if (!SpellSideEdge.isSpellSideEdge(player.getMainHandItem())
                || player.getOffhandItem().isEmpty()) return false;
        // Flags this activation so EquipmentCooldowns can recognise it.
        player.getPersistentData().putBoolean(EquipmentCooldowns.KEY, true);
        // Activation runs inside a bound-weapon scope given the resolution's duration.
        BoundWeaponScope.run(ctx.duration(), () -> EdgeDancerManager.activate(player, ctx.level(),
                CastSource.SPELLBOOK, MagicData.getPlayerMagicData(player),
                (EdgeDancer) ctx.spell()));
        boolean active = EdgeDancerManager.hasActiveEdgeDancer(player);
        // Clearing the flag on failure stops EquipmentCooldowns.managed from claiming later Edge
        // Dancer casts that this layer did not activate.
        if (!active) player.getPersistentData().remove(EquipmentCooldowns.KEY);
        return active;
    }
}
