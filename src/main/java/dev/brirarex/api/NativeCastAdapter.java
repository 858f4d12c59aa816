package dev.brirarex.api;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.casting.CastExecution;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * A native projectile that an Ars cast method can carry as a projectile form, together with the
 * cost headers inherited from {@link SpellExpressionCost}.
 */
public interface NativeCastAdapter extends SpellExpressionCost {
    /** Whether this cast method can carry the projectile; by default any method with a carrier. */
    default boolean supportsMethod(AbstractSpellPart method) {
        return CarrierRegistry.of(method) != null;
    }

    /**
     * The augments that act on the projectile; the form ignores the others. By default the level
     * and speed augments and Split, for projectiles that never read AOE.
     */
    default Set<AbstractAugment> supportedAugments() {
        return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE,
                AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE,
                AugmentSplit.INSTANCE);
    }

    /** A fresh execution for one cast; each one owns its own projectile. */
    CastExecution createExecution(ServerLevel world, LivingEntity caster);
}
