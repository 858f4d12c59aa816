package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;

import dev.arsconflux.api.glyph.AugmentEquivalence;

import java.util.List;

/**
 * Cast-time augment modifiers: a level offset (amplify − dampen), a speed multiplier (accelerate
 * and decelerate) and the AOE count, read the same way as {@code SpellStats.getAoeMultiplier()}.
 */
public record CastModifiers(int levelDelta, double speedMultiplier, double aoe) {
    /** Each net Accelerate adds half the base speed; Decelerate takes it away, down to this floor. */
    private static final double SPEED_STEP = 0.5;
    private static final double MIN_SPEED = 0.25;

    /** Modifiers without AOE, as the location adapters build them. */
    public CastModifiers(int levelDelta, double speedMultiplier) {
        this(levelDelta, speedMultiplier, 0.0);
    }

    /** Reads level offset, speed and AOE from the augments that apply to a cast. */
    public static CastModifiers of(List<AbstractAugment> augments) {
        double speed = 1.0 + SPEED_STEP * (AugmentEquivalence.sum(augments, AugmentAccelerate.INSTANCE)
                - AugmentEquivalence.sum(augments, AugmentDecelerate.INSTANCE));
        // Two accelerates give 2.0; a single decelerate gives 0.5, and more stay at 0.25.
        return new CastModifiers(SpellLevels.delta(augments), Math.max(MIN_SPEED, speed),
                AugmentEquivalence.sum(augments, AugmentAOE.INSTANCE));
    }

    /** The base level shifted by the offset, never below level 1 (base 3 with −5 gives 1). */
    public int resolveLevel(int base) {
        return Math.max(SpellLevels.DEFAULT, base + levelDelta);
    }
}
