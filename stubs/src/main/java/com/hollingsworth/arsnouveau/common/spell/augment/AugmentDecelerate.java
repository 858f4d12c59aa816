// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate: the Decelerate augment singleton.
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import net.minecraft.resources.ResourceLocation;

public class AugmentDecelerate extends AbstractAugment {
    public static final AugmentDecelerate INSTANCE = new AugmentDecelerate();

    private AugmentDecelerate() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_decelerate"), "Decelerate");
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }
}
