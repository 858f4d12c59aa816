// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit: the Split augment singleton.
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import net.minecraft.resources.ResourceLocation;

public class AugmentSplit extends AbstractAugment {
    public static final AugmentSplit INSTANCE = new AugmentSplit();

    private AugmentSplit() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_split"), "Split");
    }

    @Override
    public int getDefaultManaCost() {
        return 20;
    }
}
