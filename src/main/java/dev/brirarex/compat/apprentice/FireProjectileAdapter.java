/*
 * Exposes the fire projectile spells to native casting. The spear flag chosen at construction
 * decides which projectile each execution builds and which augments the cast accepts. A cast
 * method is accepted when a projectile carrier is registered for it, and every cast gets a fresh
 * FireProjectileExecution.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Adapter for Apprentice Codex's fire projectiles: the magic spear missile
 *  and the artisan smash shell. */
public final class FireProjectileAdapter implements NativeCastAdapter {
    /**
     * True selects the spear missile and false the smash shell; it is fixed for the adapter's
     * lifetime.
     */
    private final boolean spear;

    public FireProjectileAdapter(boolean spear) {
        this.spear = spear;
    }

    @Override
    public boolean supportsMethod(AbstractSpellPart method) {
        // Any cast method with a registered projectile carrier is supported.
        return CarrierRegistry.of(method) != null;
    }

    /**
     * The two sets differ only in AugmentAOE, which the shell's start adds to its impact radius.
     */
    @Override
    public Set<AbstractAugment> supportedAugments() {
        // AoE only applies to the smash shell's impact radius.
        return spear
                ? Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE,
                        AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE,
                        AugmentSplit.INSTANCE)
                : Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE,
                        AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE,
                        AugmentSplit.INSTANCE, AugmentAOE.INSTANCE);
    }

    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        // Only the world is used to construct the projectile entity; nothing is added to the level
        // until start.
        return new FireProjectileExecution(world, spear);
    }
}
