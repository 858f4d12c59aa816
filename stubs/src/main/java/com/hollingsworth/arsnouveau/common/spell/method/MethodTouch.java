// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.spell.method.MethodTouch: resolves the spell on what the caster looks at, within reach.
package com.hollingsworth.arsnouveau.common.spell.method;

import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MethodTouch extends AbstractCastMethod {
    public static final MethodTouch INSTANCE = new MethodTouch();
    public static final double REACH = 5.0;

    private MethodTouch() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_touch"), "Touch");
    }

    @Override
    public void onCast(ItemStack stack, LivingEntity caster, Level world, SpellStats stats, SpellContext context,
                       SpellResolver resolver) {
        HitResult hit = look(caster, world);
        if (hit.getType() != HitResult.Type.MISS) resolver.onResolveEffect(world, hit);
    }

    /** The nearest entity or block along the caster's view within reach (a miss when none). */
    private static HitResult look(LivingEntity caster, Level world) {
        Vec3 start = caster.getEyePosition();
        Vec3 end = start.add(caster.getLookAngle().scale(REACH));
        HitResult block = world.clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, caster));
        Vec3 limit = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        HitResult best = block;
        double bestDistance = start.distanceToSqr(limit);
        for (Entity entity : world.getEntities(caster, new AABB(start, limit).inflate(1),
                e -> e.isAlive() && !e.isSpectator() && e.isPickable())) {
            Optional<Vec3> point = entity.getBoundingBox().inflate(0.3).clip(start, limit);
            if (point.isPresent() && start.distanceToSqr(point.get()) < bestDistance) {
                best = new EntityHitResult(entity, point.get());
                bestDistance = start.distanceToSqr(point.get());
            }
        }
        return best;
    }

    @Override
    public int getDefaultManaCost() {
        return 5;
    }
}
