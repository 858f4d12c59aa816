/*
 * Applies the tamer's pocket spell at a hit for a server player, either withdrawing pets into the
 * pocket or deploying stored ones. Targeting an owned living pet withdraws it. Targeting the
 * caster withdraws the looked-at pet, or all nearby pets when the pocket is empty. Any other
 * target deploys stored pets at slots the accessor picks, with the hit location published through
 * a thread-local that deployment() exposes during the deploy call. Success is judged by the stored
 * pet count changing.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticePocketAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TamersPocketAdapter implements LocationSpellAdapter {
    /**
     * Set only while briraRex$deploy runs for a non-self target; otherwise it keeps any outer
     * value, or null.
     */
    private static final ThreadLocal<Vec3> DEPLOY = new ThreadLocal<>();

    public static Vec3 deployment() {
        return DEPLOY.get();
    }

    @Override
    public boolean applyAt(Resolution context, HitResult target) {
        if (!(context.caster() instanceof ServerPlayer player)) {
            return false;
        }
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) {
            return false;
        }
        var access = (ApprenticePocketAccess) context.spell();
        var state = data.get(CodexSpellStateTypeRegister.TAMERS_POCKET_STATE);
        // The count is read before any change, so each return can compare against it to tell
        // whether withdraw or deploy altered the pocket.
        int count = state.getStoredPetCount();
        LivingEntity selected = null;
        boolean self = target instanceof EntityHitResult entity && entity.getEntity() == player;
        // A non-self entity hit must be a living, alive pet owned by the player; anything else
        // fails the cast instead of falling back to deployment.
        if (target instanceof EntityHitResult entity && !self) {
            if (!(entity.getEntity() instanceof LivingEntity living)
                    || !ApprenticePocketAccess.briraRex$owned(living, player) || !living.isAlive()) {
                return false;
            }
            selected = living;
        } else if (self) {
            // The looked-at pet may be null, and then the cast goes on to the branches below.
            selected = access.briraRex$look(player);
        }
        if (selected != null) {
            access.briraRex$withdraw(player, List.of(selected.getUUID()));
        } else {
            // Empty pocket and no selected pet: only self casts continue, by gathering nearby
            // pets.
            if (count == 0) {
                if (!self) {
                    return false;
                }
                var nearby = access.briraRex$nearby(context.world(), player);
                if (nearby.isEmpty()) {
                    return false;
                }
                access.briraRex$withdraw(player, nearby.stream().map(Entity::getUUID).toList());
                return data.get(CodexSpellStateTypeRegister.TAMERS_POCKET_STATE)
                        .getStoredPetCount() != count;
            }
            // Publish the hit location as the deployment point for the duration of the deploy call;
            // the previous value is restored afterwards.
            var previous = DEPLOY.get();
            // Self casts leave DEPLOY untouched, so no hit location is offered to the deploy step.
            if (!self) {
                DEPLOY.set(target.getLocation());
            }
            try {
                // One slot is requested per stored pet; an empty list ends the cast with no
                // change.
                List<BlockPos> slots = access.briraRex$positions(player, count);
                if (slots.isEmpty()) {
                    return false;
                }
                access.briraRex$deploy(context.world(), player, slots);
            } finally {
                // Restoring the previous value instead of always clearing keeps nested uses of the
                // scope intact.
                if (previous == null) {
                    DEPLOY.remove();
                } else {
                    DEPLOY.set(previous);
                }
            }
            return data.get(CodexSpellStateTypeRegister.TAMERS_POCKET_STATE)
                    .getStoredPetCount() != count;
        }
        return data.get(CodexSpellStateTypeRegister.TAMERS_POCKET_STATE)
                .getStoredPetCount() != count;
    }
}
