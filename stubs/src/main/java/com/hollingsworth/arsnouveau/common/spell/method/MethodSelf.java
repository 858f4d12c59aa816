// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.method.MethodSelf: resolves the spell on the caster.
package com.hollingsworth.arsnouveau.common.spell.method;

import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class MethodSelf extends AbstractCastMethod {
    public static final MethodSelf INSTANCE = new MethodSelf();

    private MethodSelf() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_self"), "Self");
    }

    @Override
    public void onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats, SpellContext context,
                       SpellResolver resolver) {
        resolver.onResolveEffect(world, new EntityHitResult(caster));
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
