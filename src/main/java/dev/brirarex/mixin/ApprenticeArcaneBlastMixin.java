/*
 * Redirects parts of the target spell's cast handler while an ArcaneBlastScope frame is current.
 * The eye raycast is replaced by the frame's stored hit, the damage source is built with the
 * frame's owner, and whichever damage call the target uses records into the frame whether damage
 * landed. With no current frame each wrapper passes the original call through unchanged, so
 * ordinary casts keep their own targeting, owner and damage.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.ArcaneBlastScope;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.function.Predicate;

import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.arcaneblast.ArcaneBlast", remap = false)
public abstract class ApprenticeArcaneBlastMixin {
    /**
     * The substitute result is always typed as a living-entity hit at the frame's stored location
     * and entity, with null as its last argument; the range, width and filter passed to the
     * original raycast are ignored in that case.
     */
    @WrapOperation(at = @At(value = "INVOKE", remap = false, target = "Ljp/aquafactory/apprenticecodex/utility/RaycastTools;raycastFromEye(Lnet/minecraft/world/entity/Entity;DDLjava/util/function/Predicate;)Ljp/aquafactory/apprenticecodex/utility/RaycastTools$TargetResult;"), method = "onCast", remap = false)
    private RaycastTools.TargetResult briraRex$target(Entity actor, double range, double width, Predicate<Entity> filter, Operation<RaycastTools.TargetResult> original) {
        ArcaneBlastScope.Frame frame = ArcaneBlastScope.current();
        return frame == null
            ? original.call(actor, range, width, filter)
            : new RaycastTools.TargetResult(RaycastTools.TargetType.LIVING_ENTITY, frame.hit.getLocation(), frame.hit.getEntity(), null);
    }

    /**
     * Both damage wrappers share this group with a minimum and maximum of one, so exactly one must
     * match: the target calls either applyDamage with a school type or applySpellDamage with a
     * spell. Setting require = 0 on each keeps the one that finds no call site from failing on its
     * own.
     */
    @Group(name = "arcaneBlastDamage", min = 1, max = 1)
    @WrapOperation(at = @At(value = "INVOKE", remap = false, target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;applyDamage(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;Lio/redspace/ironsspellbooks/api/spells/SchoolType;Ljp/aquafactory/apprenticecodex/utility/CombatTools$KnockbackTypes;)Z"), method = "onCast", remap = false, require = 0)
    private boolean briraRex$legacyDamage(Entity target, float amount, DamageSource source, SchoolType school, CombatTools.KnockbackTypes knockback, Operation<Boolean> original) {
        return briraRex$recordDamage(original.call(target, amount, source, school, knockback));
    }

    @Group(name = "arcaneBlastDamage", min = 1, max = 1)
    @WrapOperation(at = @At(value = "INVOKE", remap = false, target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;applySpellDamage(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;Ljp/aquafactory/apprenticecodex/utility/CombatTools$KnockbackTypes;)Z"), method = "onCast", remap = false, require = 0)
    private boolean briraRex$spellDamage(Entity target, float amount, DamageSource source, AbstractSpell spell, CombatTools.KnockbackTypes knockback, Operation<Boolean> original) {
        return briraRex$recordDamage(original.call(target, amount, source, spell, knockback));
    }

    /**
     * Ors each result into the frame, so the flag becomes true once any damage call succeeds and a
     * later failed call cannot reset it; the original result is returned unchanged. Example:
     * results true then false leave damaged true.
     */
    @Unique
    private static boolean briraRex$recordDamage(boolean success) {
        ArcaneBlastScope.Frame frame = ArcaneBlastScope.current();
        if (frame != null) frame.damaged |= success;
        return success;
    }

    @WrapOperation(at = @At(value = "INVOKE", remap = false, target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;getDamageSource(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/world/damagesource/DamageSource;"), method = "onCast", remap = false)
    private DamageSource briraRex$owner(Level world, Entity owner, ResourceKey<DamageType> type, Operation<DamageSource> original) {
        ArcaneBlastScope.Frame frame = ArcaneBlastScope.current();
        // Only the owner argument is replaced; the level and damage type still come from the
        // caller.
        return original.call(world, frame == null ? owner : frame.owner, type);
    }
}
