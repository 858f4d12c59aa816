// Stand-in for Apprentice's Codex ArcherMultipleManager: decides whether a summoned bow may stay.
package jp.aquafactory.apprenticecodex.spell.archermultiple;

import net.minecraft.world.entity.LivingEntity;

public final class ArcherMultipleManager {
    private ArcherMultipleManager() {
    }

    public enum ValidationResult { INVALID, EXPIRED, ACTIVE }

    /** INVALID without a live owner in the bow's level, EXPIRED once the bow outlived its duration, else ACTIVE. */
    public static ValidationResult validate(ArcherMultipleBowEntity bow) {
        LivingEntity owner = bow.getOwner();
        if (owner == null || !owner.isAlive() || owner.level() != bow.level()) return ValidationResult.INVALID;
        return bow.tickCount >= bow.getLifetime() ? ValidationResult.EXPIRED : ValidationResult.ACTIVE;
    }
}
