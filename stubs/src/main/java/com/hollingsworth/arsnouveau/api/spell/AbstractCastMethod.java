// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod: the form that starts a spell.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractCastMethod extends AbstractSpellPart {
    protected AbstractCastMethod(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    /** Casts from the caster (self, look target, projectile...). */
    public abstract void onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats,
                                SpellContext context, SpellResolver resolver);

    /** Casts on a known hit, as when the caster touches a block or an entity. */
    public void onCastOnHit(HitResult hit, LivingEntity caster, Level world, SpellStats stats,
                            SpellContext context, SpellResolver resolver) {
        resolver.onResolveEffect(world, hit);
    }
}
