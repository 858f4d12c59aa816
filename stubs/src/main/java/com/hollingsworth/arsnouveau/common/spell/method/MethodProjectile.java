// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile: launches spell projectiles that resolve on impact.
package com.hollingsworth.arsnouveau.common.spell.method;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MethodProjectile extends AbstractCastMethod {
    public static final MethodProjectile INSTANCE = new MethodProjectile();
    /** Degrees between the projectiles of a split volley. */
    public static final float SPLIT_SPREAD = 10.0F;

    private MethodProjectile() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_projectile"), "Projectile");
    }

    /** One projectile per Split + 1, fanned out around the look direction; speed 1 ± 0.25 per Accelerate/Decelerate. */
    @Override
    public void onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats, SpellContext context,
                       SpellResolver resolver) {
        int count = 1 + stats.getBuffCount(AugmentSplit.INSTANCE);
        float speed = (float) Math.max(0.1, 1.0 + 0.25 * stats.getAccMultiplier());
        Vec3 look = caster.getLookAngle();
        for (int i = 0; i < count; i++) {
            EntityProjectileSpell projectile = new EntityProjectileSpell(world, i == 0 ? resolver : resolver.clone());
            projectile.setOwner(caster);
            projectile.setPos(caster.getEyePosition());
            Vec3 direction = look.yRot((float) Math.toRadians((i - (count - 1) / 2.0F) * SPLIT_SPREAD));
            projectile.shoot(direction.x, direction.y, direction.z, speed, 0);
            world.addFreshEntity(projectile);
        }
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        // Only these three augments fit here, whereas Ars Nouveau's projectile also accepts others
        // such as Pierce and Sensitive.
        return Set.of(AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE, AugmentSplit.INSTANCE);
    }

    @Override
    public int getDefaultManaCost() {
        return 5;
    }
}
