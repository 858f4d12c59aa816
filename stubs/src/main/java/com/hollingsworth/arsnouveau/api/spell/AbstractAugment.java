// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.AbstractAugment: a glyph that modifies the part before it.
package com.hollingsworth.arsnouveau.api.spell;

import dev.arsconflux.api.resource.ResourceCharge;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractAugment extends AbstractSpellPart {
    protected AbstractAugment(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    /** What casting with this augment costs up front; null when it costs nothing of its own. */
    public ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) {
        return null;
    }
}
