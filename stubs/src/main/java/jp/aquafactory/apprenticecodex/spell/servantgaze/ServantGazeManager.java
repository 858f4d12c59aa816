// Stand-in for Apprentice's Codex ServantGazeManager: one live Servant Gaze staff per player, with its lifecycle check.
package jp.aquafactory.apprenticecodex.spell.servantgaze;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class ServantGazeManager {
    public enum ValidationResult { INVALID, EXPIRED, ACTIVE }

    private static final Map<UUID, ServantGazeStaffEntity> ACTIVE = new ConcurrentHashMap<>();

    private ServantGazeManager() {
    }

    /** Sets the staff up for the owner for duration ticks; a staff the owner had before is discarded. */
    public static void initialize(ServerPlayer owner, ServantGazeStaffEntity staff, int duration, ServantGaze.ServantGazeCastData data) {
        staff.configure(owner, owner.level().getGameTime() + duration, data);
        ServantGazeStaffEntity previous = ACTIVE.put(owner.getUUID(), staff);
        if (previous != null && previous != staff && !previous.isRemoved()) previous.discard();
    }

    /** INVALID when the owner is gone or elsewhere, EXPIRED once its time is up, else ACTIVE. */
    public static ValidationResult validate(ServantGazeStaffEntity staff) {
        LivingEntity owner = staff.getOwner();
        if (owner == null || !owner.isAlive() || owner.level() != staff.level() || ACTIVE.get(owner.getUUID()) != staff)
            return ValidationResult.INVALID;
        return staff.level().getGameTime() >= staff.expirationGameTime() ? ValidationResult.EXPIRED : ValidationResult.ACTIVE;
    }

    static void release(ServantGazeStaffEntity staff) {
        ACTIVE.values().remove(staff);
    }
}
