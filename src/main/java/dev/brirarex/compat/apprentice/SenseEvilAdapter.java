/*
 * Sends highlight data for nearby entities and spawners to a single player. A hit on an allied
 * player shares the sense with that player, while a block hit lets the casting player sense around
 * that block. collect builds a cube around the center and fills one list through two native query
 * helpers, entities first and then spawners. applyAt picks the viewer and center and sends the
 * packet only when that list is not empty.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeSenseEvilAccess;

import java.util.ArrayList;
import java.util.List;

import jp.aquafactory.apprenticecodex.network.Networks;
import jp.aquafactory.apprenticecodex.network.packet.SenseEvilHighlightsPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// Exposes Sense of Evil as a location spell. AOE augments add to the native
/// range around the hit point.
public final class SenseEvilAdapter implements LocationSpellAdapter {
    public static List<SenseEvilHighlightsPacket.TargetData> collect(
            Resolution ctx, ServerPlayer viewer, Vec3 center) {
        // The half-width is the native range plus half the viewer's height plus an AOE-derived
        // extra. For example, a range of 16, a 1.8-tall player and an extra of 2 give a cube
        // reaching 18.9 blocks each way.
        double radius = ((ApprenticeSenseEvilAccess) ctx.spell())
                .briraRex$range(ctx.level(), ctx.caster())
                + viewer.getBbHeight() * 0.5 + AugmentScaling.radius(
                ctx.stats().getAoeMultiplier());
        AABB box = new AABB(center, center).inflate(radius);
        ArrayList<SenseEvilHighlightsPacket.TargetData> result = new ArrayList<>();
        ApprenticeSenseEvilAccess.briraRex$entities(ctx.world(), viewer, box, result);
        ApprenticeSenseEvilAccess.briraRex$spawners(ctx.world(), box, result);
        return result;
    }

    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        ServerPlayer viewer;
        Vec3 center;
        if (hit instanceof EntityHitResult entity) {
            // An entity hit counts only if it is a server player allied with the caster; anything
            // else fails the cast.
            if (!(entity.getEntity() instanceof ServerPlayer player)
                    || !Allies.areAllies(ctx.caster(), player)) return false;
            viewer = player;
            center = player.getBoundingBox().getCenter();
        } else if (hit instanceof BlockHitResult && hit.getType() == HitResult.Type.BLOCK
                && ctx.caster() instanceof ServerPlayer player) {
            viewer = player;
            center = hit.getLocation();
        } else return false;

        List<SenseEvilHighlightsPacket.TargetData> targets =
                collect(ctx, viewer, center);
        // An empty scan sends nothing but still returns true, so finding nothing counts as a
        // successful cast.
        if (!targets.isEmpty())
            Networks.sendToPlayer(viewer, new SenseEvilHighlightsPacket(targets));
        return true;
    }
}
