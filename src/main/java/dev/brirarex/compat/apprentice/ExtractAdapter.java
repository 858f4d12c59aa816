/*
 * Lands an extracted potion dose at a hit location as a projectile that is hit at once. applyAt
 * rejects misses, points whose surrounding chunks are not loaded, and points outside build height
 * or the world border. It then prepares a dose from the caster, spawns the potion, commits the
 * dose and only then delivers the hit.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeExtractAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.extract.ExtractPotionProjectileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.HitResult;

public final class ExtractAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution raw, HitResult hit) {
        // A miss has no usable location to place the potion at.
        if (hit.getType() == HitResult.Type.MISS) return false;
        Resolution ctx = raw.withTarget(hit);
        BlockPos pos = BlockPos.containing(hit.getLocation());

        // Requires loaded chunks for every block within 4 blocks of the point on both horizontal
        // axes.
        if (!ctx.world().hasChunksAt(pos.offset(-4, 0, -4), pos.offset(4, 0, 4)))
            return false;
        if (ctx.world().isOutsideBuildHeight(pos) || !ctx.world().getWorldBorder().isWithinBounds(pos))
            return false;

        ApprenticeExtractAccess spell = (ApprenticeExtractAccess) ctx.spell();
        FlaskDose dose = FlaskDose.prepare(ctx.caster(), spell.briraRex$amplifier(ctx.level(), ctx.caster()));
        // A null dose aborts before any entity is created.
        if (dose == null) return false;

        ExtractPotionProjectileEntity potion = new ExtractPotionProjectileEntity(
                EntityRegistry.EXTRACT_POTION_PROJECTILE.get(), ctx.world(), ctx.damageOwner());
        potion.setItem(dose.potion());
        potion.setPos(hit.getLocation());
        ((AlchemyProjectileState) potion).briraRex$alchemy(new AlchemyBinding(ctx.context(), true, null));
        NativeSpellDamage.bind(potion, ctx.context());

        // The dose is committed only after the spawn succeeds; if commit then fails, the spawned
        // potion is discarded so nothing is thrown without being paid for.
        if (!EffectResources.spawnOnce(ctx, potion, 2)) return false;
        if (!dose.commit()) { potion.discard(); return false; }
        ((AlchemyProjectileState) potion).briraRex$hit(hit);
        return true;
    }
}
