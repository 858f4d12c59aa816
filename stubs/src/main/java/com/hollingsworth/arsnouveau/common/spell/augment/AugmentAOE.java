// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE: the AOE augment singleton.
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import net.minecraft.resources.ResourceLocation;

public class AugmentAOE extends AbstractAugment {
    public static final AugmentAOE INSTANCE = new AugmentAOE();

    private AugmentAOE() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_aoe"), "AOE");
    }

    @Override
    public int getDefaultManaCost() {
        return 35;
    }
}
