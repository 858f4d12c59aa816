/*
 * Extends Apprentice's phalanx counterspell handler to non-player actors running a phalanx holy
 * defense: after the original handler, a counterspell coming from in front of the defense is
 * canceled and the defense flashes.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.HolyDefenseAdapter;
import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.HolyDefenses;

import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;

import jp.aquafactory.apprenticecodex.item.curios.protectionspellsupporter.ProtectionSpellSupporter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxCounterSpellEvent", remap = false)
public abstract class ApprenticePhalanxCounterMixin {

    @WrapMethod(method = "onCounterSpell", remap = false)
    private static void briraRex$npc(CounterSpellEvent event, Operation<Void> original) {
        // The original handler runs first; player targets, events it already canceled and events
        // without a caster are left to it alone.
        original.call(event);
        if (event.isCanceled() || !(event.target instanceof LivingEntity actor)
                || actor instanceof Player || event.caster == null) {
            return;
        }
        HolyDefenseExecution defense = HolyDefenses.get(actor, HolyDefenseAdapter.Kind.PHALANX);
        // The actor must also have the ProtectionSpellSupporter equipped for the block to apply.
        if (defense == null || !ProtectionSpellSupporter.isEquippedBy(actor)) {
            return;
        }
        Vec3 front = defense.direction().multiply(1.0, 0.0, 1.0).normalize();
        Vec3 incoming = event.caster.getBoundingBox().getCenter()
                .subtract(actor.getBoundingBox().getCenter())
                .multiply(1.0, 0.0, 1.0).normalize();
        // Both vectors are flattened to the horizontal plane, and the counter is blocked only when
        // the dot product is at least 0.25, about 75.5 degrees either side of the defense's
        // facing. Example: a caster straight ahead gives 1 and is blocked; one directly beside
        // gives 0 and is not. Self-casts and a caster at the same horizontal center, whose
        // direction normalizes to zero length, are excluded.
        if (event.caster == actor || incoming.lengthSqr() <= 0.0
                || front.dot(incoming) < 0.25) {
            return;
        }
        event.setCanceled(true);
        defense.flash();
    }
}
