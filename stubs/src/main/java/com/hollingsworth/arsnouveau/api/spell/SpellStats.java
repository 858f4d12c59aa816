// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellStats: the modifiers one glyph resolves with.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import java.util.List;

public class SpellStats {
    private final List<AbstractAugment> augments;

    public SpellStats(List<AbstractAugment> augments) {
        this.augments = List.copyOf(augments);
    }

    public List<AbstractAugment> getAugments() {
        return augments;
    }

    /** How many times this exact augment appears. */
    public int getBuffCount(AbstractAugment augment) {
        int count = 0;
        for (AbstractAugment a : augments) if (a == augment) count++;
        return count;
    }

    /**
     * This stub counts only these exact augment instances. Ars Nouveau instead builds the
     * multipliers from each augment's own modifiers.
     */
    public double getAmpMultiplier() {
        return getBuffCount(AugmentAmplify.INSTANCE) - getBuffCount(AugmentDampen.INSTANCE);
    }

    public double getAoeMultiplier() {
        return getBuffCount(AugmentAOE.INSTANCE);
    }

    public double getDurationMultiplier() {
        return getBuffCount(AugmentExtendTime.INSTANCE) - getBuffCount(AugmentDurationDown.INSTANCE);
    }

    public double getAccMultiplier() {
        return getBuffCount(AugmentAccelerate.INSTANCE) - getBuffCount(AugmentDecelerate.INSTANCE);
    }

    @Override
    public String toString() {
        return "SpellStats" + augments;
    }
}
