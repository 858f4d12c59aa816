package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.brirarex.casting.NativeSelfCasts;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hands every spell's cast pipeline to NativeSelfCasts, so a native self cast runs through Iron's
 * own initiation, cast and completion while the trigger account pays. Casts without a lease pass
 * through unchanged.
 */
@Mixin(value = AbstractSpell.class, remap = false)
public abstract class NativeSelfCastMixin {
    /** Iron's own mana gate sees no price while a native self cast starts: start checked the trigger account. */
    @WrapOperation(method = "attemptInitiateCast", remap = false, at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;getManaCost(I)I"))
    private int briraRex$startingPrice(AbstractSpell spell, int spellLevel, Operation<Integer> original) {
        return NativeSelfCasts.isStarting(spell) ? 0 : original.call(spell, spellLevel);
    }

    /**
     * Start casts every spell but a continuous one right after its initiation and completes it, so
     * Iron's initiation records no cast time for it.
     */
    @WrapOperation(method = "attemptInitiateCast", remap = false, at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;getEffectiveCastTime(ILnet/minecraft/world/entity/LivingEntity;)I"))
    private int briraRex$startingCastTime(AbstractSpell spell, int spellLevel, LivingEntity entity,
            Operation<Integer> original) {
        return NativeSelfCasts.starting(spell, entity) && spell.getCastType() != CastType.CONTINUOUS
                ? 0 : original.call(spell, spellLevel, entity);
    }

    /** Each cast of a leased spell, the continuous pulses included, runs in its firing frame. */
    @WrapMethod(method = "castSpell", remap = false)
    private void briraRex$around(Level level, int spellLevel, ServerPlayer player, CastSource source,
            boolean triggerCooldown, Operation<Void> original) {
        NativeSelfCasts.around((AbstractSpell) (Object) this, player,
                () -> original.call(level, spellLevel, player, source, triggerCooldown));
    }

    /** The trigger account pays a leased cast in effect, so Iron's mana is not spent for it too. */
    @WrapOperation(method = "castSpell", remap = false, at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/api/spells/CastSource;consumesMana()Z"))
    private boolean briraRex$leasedPrice(CastSource source, Operation<Boolean> original,
            @Local(argsOnly = true) ServerPlayer player) {
        return original.call(source) && NativeSelfCasts.lease((AbstractSpell) (Object) this, player) == null;
    }

    /** The spell's effect runs only once the trigger account paid the cost the cast event states. */
    @WrapOperation(method = "castSpell", remap = false, at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;onCast(Lnet/minecraft/world/level/Level;ILnet/minecraft/world/entity/LivingEntity;Lio/redspace/ironsspellbooks/api/spells/CastSource;Lio/redspace/ironsspellbooks/api/magic/MagicData;)V"))
    private void briraRex$effect(AbstractSpell spell, Level level, int spellLevel, LivingEntity entity,
            CastSource source, MagicData data, Operation<Void> original, @Local SpellOnCastEvent event) {
        NativeSelfCasts.effect(spell, entity, event, () -> original.call(spell, level, spellLevel, entity, source, data));
    }

    /** A cast whose trigger account could not pay completes as cancelled. */
    @WrapMethod(method = "onServerCastComplete", remap = false)
    private void briraRex$complete(Level level, int spellLevel, LivingEntity entity, MagicData data,
            boolean cancelled, Operation<Void> original) {
        original.call(level, spellLevel, entity, data,
                cancelled || NativeSelfCasts.failed((AbstractSpell) (Object) this, entity));
    }
}
