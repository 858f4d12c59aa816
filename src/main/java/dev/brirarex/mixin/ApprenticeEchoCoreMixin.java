/*
 * Binds an echo arrow core to a cast session that is set through EchoCoreState, and hands that
 * session to the arrows it fires. The tick wrapper runs the core's own tick inside
 * EchoArrowExecution.run. The spawn wrapper around fireArrow attaches each arrow that was
 * successfully added to the level through the session's EchoArrowExecution.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.EchoArrowExecution;
import dev.brirarex.compat.apprentice.EchoCoreState;

import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/** Runs the core's tick inside its cast session and attaches that session to each arrow it spawns. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowCoreEntity", remap = false)
public abstract class ApprenticeEchoCoreMixin implements EchoCoreState {
    @Unique private CastSession briraRex$session;

    @Override
    public CastSession briraRex$session() {
        return briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession value) {
        briraRex$session = value;
    }

    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        CastSession session = briraRex$session;
        Entity self = (Entity) (Object) this;
        // A core without a session, or on the client side, ticks exactly as the target does.
        if (session == null || self.level().isClientSide) {
            original.call();
            return;
        }
        // An inactive or unpermitted session discards the core, which ends its tick and any firing
        // that tick would do.
        if (!session.active() || !session.permitted()) {
            self.discard();
            return;
        }
        EchoArrowExecution.run(session, self, () -> original.call());
    }

    @WrapOperation(method = "fireArrow", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z", remap = true), remap = false)
    private boolean briraRex$child(ServerLevel world, Entity entity, Operation<Boolean> original) {
        // The spawn always runs first, and attach happens only when addFreshEntity returned true,
        // so a rejected arrow never gets the session.
        boolean spawned = original.call(world, entity);
        // Entities that are not echo arrows, a core without a session, or a session whose
        // execution is of another type are spawned but left unattached.
        if (spawned && briraRex$session != null && entity instanceof EchoArrowEntity arrow
                && briraRex$session.execution() instanceof EchoArrowExecution execution) {
            execution.attach(arrow, briraRex$session);
        }
        return spawned;
    }
}
