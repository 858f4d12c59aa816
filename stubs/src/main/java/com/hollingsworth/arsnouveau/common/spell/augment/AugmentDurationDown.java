// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown: the Duration Down augment singleton.
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import net.minecraft.resources.ResourceLocation;

public class AugmentDurationDown extends AbstractAugment {
    public static final AugmentDurationDown INSTANCE = new AugmentDurationDown();

    private AugmentDurationDown() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_duration_down"), "Duration Down");
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }
}
