// Stand-in for Apprentice's Codex FieldOverseerManager: the staff each summoner has placed, and whether a staff may stay.
package jp.aquafactory.apprenticecodex.spell.fieldoverseer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class FieldOverseerManager {
    private FieldOverseerManager() {
    }

    public enum ValidationResult { INVALID, EXPIRED, ACTIVE }

    private static final Map<UUID, FieldOverseerStaffEntity> STAFF_BY_SUMMONER = new ConcurrentHashMap<>();

    /** Records staff as summoner's staff at pos for duration ticks, dismissing the summoner's previous one. */
    public static void initialize(LivingEntity summoner, FieldOverseerStaffEntity staff, BlockPos pos, int duration,
                                  FieldOverseer.FieldOverseerCastData castData) {
        staff.setOwner(summoner);
        staff.setLifetime(duration);
        FieldOverseerStaffEntity previous = STAFF_BY_SUMMONER.put(summoner.getUUID(), staff);
        if (previous != null && previous != staff) previous.discard();
    }

    public static FieldOverseerStaffEntity getStaff(LivingEntity summoner) {
        FieldOverseerStaffEntity staff = STAFF_BY_SUMMONER.get(summoner.getUUID());
        return staff == null || staff.isRemoved() ? null : staff;
    }

    /** INVALID without a live summoner in the staff's level, EXPIRED past its lifetime, else ACTIVE. */
    public static ValidationResult validate(FieldOverseerStaffEntity staff) {
        Entity summoner = staff.getSummoner();
        if (summoner == null || !summoner.isAlive() || summoner.level() != staff.level()) return ValidationResult.INVALID;
        return staff.tickCount >= staff.getLifetime() ? ValidationResult.EXPIRED : ValidationResult.ACTIVE;
    }
}
