/*
 * Gives cast-managed Field Overseer staves a readable expiry, runs their server tick inside a cast
 * effect scope and replaces their owner mana transfer with a cast-sourced refill. Unmanaged staves
 * keep both native behaviours unchanged. The expiry exposed here is what the field manager's
 * validation compares against game time.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.casting.EffectResources;
import dev.brirarex.compat.apprentice.FieldOverseerSupport;
import dev.brirarex.compat.apprentice.FieldStaffState;

import jp.aquafactory.apprenticecodex.item.curios.monarchbondcharm.MonarchBondCharm;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerStaffEntity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Adds cast lifetime and scope to the movable field authority.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerStaffEntity", remap = false)
public abstract class ApprenticeFieldStaffMixin implements FieldStaffState {
    @Shadow
    private long expirationGameTime;

    @Shadow
    @Final
    private static EntityDataAccessor<Float> CURRENT_MANA;

    @Shadow
    private void spawnManaTransferParticles(ServerLevel world, ServerPlayer player) {
        // Mixin replaces this body with the target's own method, so the throw is never reached.
        throw new AssertionError();
    }

    /**
     * Read the cast-owned authority deadline.
     *
     * @return expiry game time
     */
    @Override
    public long briraRex$expiry() {
        return expirationGameTime;
    }

    /**
     * Run managed staff ticks inside the cast's effect scope.
     *
     * @param world staff world
     * @param original native tick
     */
    @WrapMethod(method = "tickServer", remap = false)
    private void briraRex$tick(ServerLevel world, Operation<Void> original) {
        FieldOverseerStaffEntity staff = (FieldOverseerStaffEntity) (Object) this;
        if (FieldOverseerSupport.managed(staff)) {
            // Only managed staves are wrapped; the native tick itself runs unchanged inside the
            // scope.
            EffectResources.children(staff, 1, () -> original.call(world));
        } else original.call(world);
    }

    /**
     * Retrieve one pressed-cast quantum at Apprentice Codex's interval.
     *
     * @param world staff world
     * @param original native mana transfer
     */
    @WrapMethod(method = "transferOwnerMana", remap = false)
    private void briraRex$refill(ServerLevel world, Operation<Void> original) {
        FieldOverseerStaffEntity staff = (FieldOverseerStaffEntity) (Object) this;
        if (!FieldOverseerSupport.managed(staff)) {
            original.call(world);
            return;
        }
        // Refills only on ticks divisible by 5, so at most four times a second at 20 ticks per
        // second.
        if (staff.tickCount % 5 != 0) return;
        Entity owner = staff.getSummoner();
        // Preserve Apprentice Codex's Monarch Bond range semantics.
        double range = owner instanceof ServerPlayer
            && MonarchBondCharm.isEquippedBy((LivingEntity) owner) ? 1024.0D : 64.0D;
        // The range is compared with a squared distance, so 64 means 8 blocks and 1024 means 32. A
        // null summoner fails the player test above, takes the 64 branch and is then rejected
        // here, as is a summoner in another level.
        if (owner == null || owner.level() != world || owner.distanceToSqr(staff) > range) return;
        int amount = FieldOverseerSupport.transfer(staff);
        if (amount > 0) {
            // Only a positive quantum is added, and the total is clamped to the staff maximum: max
            // 100, current 95 and amount 10 give 100.
            staff.getEntityData().set(CURRENT_MANA,
                Math.min(staff.getMaxStaffMana(), staff.getCurrentMana() + amount));
            // Particles need a player target, so non-player summoners refill without them.
            if (owner instanceof ServerPlayer player)
                spawnManaTransferParticles(world, player);
        }
    }
}
