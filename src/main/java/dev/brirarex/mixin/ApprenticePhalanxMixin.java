package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.NativePhalanxState;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/**
 * Lets a bound holy defense drive the phalanx weapon's server tick. The wrap composes over the original tick body
 * rather than replacing it: an unbound weapon ticks exactly as before, and a bound one runs the original tick from
 * inside the defense's weapon tick.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxWeaponryEntity", remap = false)
public abstract class ApprenticePhalanxMixin implements NativePhalanxState {

    /**
     * Per-weapon binding set through NativePhalanxState; it stays null for a weapon no holy
     * defense drives.
     */
    @Unique
    private HolyDefenseExecution briraRex$defense;

    @Override
    public HolyDefenseExecution briraRex$defense() {
        return briraRex$defense;
    }

    @Override
    public void briraRex$defense(HolyDefenseExecution value) {
        briraRex$defense = value;
    }

    /**
     * Without a bound defense the original tick runs directly; otherwise the defense's weapon tick decides when the
     * original tick runs.
     */
    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$tick(ServerLevel world, Operation<Void> original) {
        // The field is read once into a local, so the null check and weaponTick see the same
        // defense even if the tick rebinds it.
        HolyDefenseExecution defense = briraRex$defense;
        if (defense == null) {
            original.call(world);
            return;
        }
        // The supplier answers true once the original tick has run.
        defense.weaponTick(() -> {
            // Runs the original tick and always reports it as done.
            original.call(world);
            return true;
        });
    }
}
