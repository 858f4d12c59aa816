/*
 * Changes a Servant Gaze staff's behaviour only when ServantGazeSupport marks it as managed;
 * unmanaged staffs run each wrapped method unchanged. Managed staffs tick inside
 * EffectResources.prepaidChildren, pay for each queued shot from a resource account, fire
 * projectiles owned by the damage owner, and are discarded on anti-magic. The shadowed fields are
 * the staff's own search radius, per-shot cost, attack timer, queued aim points and shooting flag.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.resource.ResourceAccount;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.compat.apprentice.ServantGazeSupport;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.Comparator;
import java.util.List;

import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeStaffEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeStaffEntity", remap = false)
public abstract class ApprenticeServantStaffMixin {
    @Shadow private double radius;
    @Shadow private int attackManaCost;
    @Shadow private int attackSetTick;
    @Shadow @Final private List<Vec3> pendingTargets;
    @Shadow @Final private static EntityDataAccessor<Boolean> SHOOTING;
    @Shadow private boolean hasLineOfSight(ServerLevel level, LivingEntity target) { throw new AssertionError(); }

    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$children(ServerLevel level, Operation<Void> original) {
        ServantGazeStaffEntity staff = (ServantGazeStaffEntity) (Object) this;
        if (ServantGazeSupport.managed(staff)) {
            // The original tick runs only as the callback passed to
            // EffectResources.prepaidChildren, together with the staff and 1200.
            EffectResources.prepaidChildren(staff, 1200, () -> original.call(level));
        } else {
            original.call(level);
        }
    }

    @WrapMethod(method = "selectTargets", remap = false)
    private void briraRex$targets(ServerLevel level, ServerPlayer owner, Operation<Void> original) {
        ServantGazeStaffEntity staff = (ServantGazeStaffEntity) (Object) this;
        if (!ServantGazeSupport.managed(staff)) {
            original.call(level, owner);
            return;
        }
        ResourceAccount account = EffectResources.account(staff);
        // Without an account, nothing is queued and SHOOTING is not raised.
        if (account == null) {
            return;
        }
        LivingEntity damageOwner = ServantGazeSupport.damageOwner(staff, owner);
        // The inflated box still includes its corners, so the squared-distance test trims
        // candidates to a true sphere. The owner and the damage owner are excluded, and
        // CombatTools plus line of sight decide the rest.
        var candidates = level.getEntitiesOfClass(
                LivingEntity.class,
                staff.getBoundingBox().inflate(radius),
                target -> target != owner
                        && target != damageOwner
                        && target.isAlive()
                        && staff.distanceToSqr(target) <= radius * radius
                        && CombatTools.canBeHostileToMe(target, owner)
                        && CombatTools.isValidCombatTarget(target, damageOwner)
                        && hasLineOfSight(level, target)
        );
        // Candidates are ordered by highest health first, with ties broken by lower entity id. For
        // example, healths 20, 40 and 40, with the two 40s at ids 7 and 3, give the order id 3, id
        // 7, then the 20.
        candidates.sort(Comparator.comparingDouble(LivingEntity::getHealth).reversed()
                .thenComparingInt(Entity::getId));
        for (LivingEntity candidate : candidates) {
            // The cap of three counts targets that are already pending. Each new target is queued
            // only if charging attackManaCost to the account succeeds, and the first failed charge
            // ends the loop, so lower-ranked targets are not tried.
            if (pendingTargets.size() >= 3 || !new ResourceCharge(account, attackManaCost).trigger(() -> {
                pendingTargets.add(candidate.getEyePosition());
                return true;
            })) {
                break;
            }
        }
        // The attack timer restarts and SHOOTING is raised only when at least one aim point is
        // queued.
        if (!pendingTargets.isEmpty()) {
            attackSetTick = 0;
            staff.getEntityData().set(SHOOTING, true);
        }
    }

    @ModifyArg(
            method = "firePendingShot",
            at = @At(
                    value = "INVOKE",
                    target = "Ljp/aquafactory/apprenticecodex/spell/servantgaze/ServantGazeProjectileEntity;"
                            + "<init>(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/level/Level;"
                            + "Lnet/minecraft/world/entity/LivingEntity;F)V",
                    remap = false
            ),
            index = 2,
            remap = false
    )
    private LivingEntity briraRex$owner(LivingEntity original) {
        // Index 2 is the projectile's LivingEntity owner, which comes after the entity type and
        // the level; managed staffs swap in the damage owner here.
        ServantGazeStaffEntity staff = (ServantGazeStaffEntity) (Object) this;
        return ServantGazeSupport.managed(staff) ? ServantGazeSupport.damageOwner(staff, original) : original;
    }

    @WrapMethod(method = "onAntiMagic", remap = false)
    private void briraRex$cancel(MagicData magicData, Operation<Void> original) {
        ServantGazeStaffEntity staff = (ServantGazeStaffEntity) (Object) this;
        if (ServantGazeSupport.managed(staff)) {
            ((ApprenticeServantStaffAccess) staff).briraRex$discard();
        } else {
            original.call(magicData);
        }
    }
}
