// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod: the form that starts a spell.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCastMethod extends AbstractSpellPart {
    protected AbstractCastMethod(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    /** Casts from the caster (self, look target, projectile...). */
    public abstract void onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats,
                                SpellContext context, SpellResolver resolver);
}
