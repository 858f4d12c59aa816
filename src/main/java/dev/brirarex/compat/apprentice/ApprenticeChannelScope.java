/*
 * Holds the active channel Frame in a thread-local, so code running inside call can read the
 * current channel's resolution, actor, aim and flags. call installs a frame, runs the action and
 * restores the previous frame even when the action throws, so scopes nest. matches tests whether a
 * spell, actor and MagicData are the ones bound to the active frame.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Thread-local channel facts that are visible only while an action runs inside
 * {@link #call(Frame, BooleanSupplier)}; outside that scope no channel is active.
 */
public final class ApprenticeChannelScope {
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    public interface Frame {
        Resolution resolution();

        MagicData data();

        LivingEntity actor();

        Vec3 eyes();

        Vec3 direction();

        int elapsed();

        boolean repair();

        boolean charge();

        boolean ray();

        boolean atPosition();

        void cancel();

        ManaChargePools.Kind restorePool();
    }

    public static Frame current() {
        return CURRENT.get();
    }

    public static boolean call(Frame frame, BooleanSupplier action) {
        Frame old = CURRENT.get();
        CURRENT.set(frame);
        try {
            return action.getAsBoolean();
        } finally {
            // Removing the entry instead of setting null leaves nothing on the thread once the
            // outermost scope ends.
            if (old == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(old);
            }
        }
    }

    public static boolean matches(AbstractSpell spell, LivingEntity actor, MagicData data) {
        var current = current();
        // The comparison is by identity, so an equal but distinct spell, actor or MagicData does
        // not match. With no active frame the result is false.
        return current != null && current.resolution().spell() == spell && current.actor() == actor
                && current.data() == data;
    }

    private ApprenticeChannelScope() {}
}
