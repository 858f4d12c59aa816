/*
 * Changes two lifecycle hooks of AbstractSpell for spells that ApprenticeChannelScope matches
 * against the caster and magic data. On completion, a matching spell only resets the casting state
 * in its magic data, and the spell's own completion logic is skipped. On pre-cast, a matching ray
 * channel that resolves at a position plays the start sound at the ray's target and skips the
 * normal pre-cast.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = AbstractSpell.class, remap = false)
public abstract class ApprenticeChannelBaseMixin {
    @WrapMethod(method = "onServerCastComplete", remap = false)
    private void briraRex$complete(
            Level level, int spellLevel, LivingEntity caster, MagicData data,
            boolean cancelled, Operation<Void> original) {
        if (ApprenticeChannelScope.matches((AbstractSpell) (Object) this, caster, data)) {
            // A matching spell never reaches the original onServerCastComplete, whether or not the
            // cast was cancelled. Only the casting state in data is reset.
            data.resetCastingState();
        } else {
            original.call(level, spellLevel, caster, data, cancelled);
        }
    }

    @WrapMethod(method = "onServerPreCast", remap = false)
    private void briraRex$start(
            Level level, int spellLevel, LivingEntity caster, MagicData data,
            Operation<Void> original) {
        var f = ApprenticeChannelScope.current();
        // All four conditions must hold. If there is no frame, the frame is not a ray, it does not
        // resolve at a position, or the spell, caster or data do not match, the original pre-cast
        // runs.
        if (f != null && f.ray() && f.atPosition()
                && ApprenticeChannelScope.matches((AbstractSpell) (Object) this, caster, data)) {
            // Play the cast start sound at the ray's hit location instead of the caster
            var p = f.resolution().context().target().getLocation();
            var spell = (AbstractSpell) (Object) this;
            // With a null player, the sound is sent to every nearby listener, at volume 0.7 and
            // pitch 1.0. If the spell has no start sound, nothing plays, and the original pre-cast
            // is still skipped.
            spell.getCastStartSound().ifPresent(s -> level.playSound(null, p.x, p.y, p.z,
                    s, SoundSource.PLAYERS, 0.7F, 1.0F));
        } else {
            original.call(level, spellLevel, caster, data);
        }
    }
}
