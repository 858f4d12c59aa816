// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.AbstractEffect: a glyph that acts where a spell lands.
package com.hollingsworth.arsnouveau.api.spell;

import dev.arsconflux.api.resource.ResourceCharge;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractEffect extends AbstractSpellPart {
    protected AbstractEffect(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    /** Runs the effect on a hit with the stats gathered from the augments that follow it. */
    public void onResolve(HitResult rayTraceResult, Level world, LivingEntity shooter, SpellStats spellStats,
                          SpellContext spellContext, SpellResolver resolver) {
    }

    /** What the first resolution of this effect costs; null when it costs nothing of its own. */
    public ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments) {
        return null;
    }
}
