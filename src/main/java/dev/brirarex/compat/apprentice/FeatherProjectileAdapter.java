/*
 * Exposes the feather projectile spell as a native cast that rides Ars Nouveau carriers. It
 * accepts any method that has a registered carrier, allows five augments, gives each cast a new
 * FeatherProjectileExecution, and derives the shot count and per-shot chant time from the spell's
 * cast time and rounds per minute.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.RecastCooldowns;
import dev.brirarex.mixin.ApprenticeFeatherAccess;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class FeatherProjectileAdapter implements NativeCastAdapter {
    @Override
    public boolean supportsMethod(AbstractSpellPart method) {
        return CarrierRegistry.of(method) != null;
    }

    @Override
    public Set<AbstractAugment> supportedAugments() {
        return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE,
                AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE,
                AugmentSplit.INSTANCE);
    }

    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        return new FeatherProjectileExecution(world);
    }

    @Override
    public int cooldownShots(AbstractSpell spell, int level, LivingEntity caster) {
        ApprenticeFeatherAccess feather = (ApprenticeFeatherAccess) spell;
        // Cast time in ticks times rounds per minute, divided by 1200 (ticks in a minute), gives
        // the number of shots: 60 ticks at 40 rpm gives 2; 10 ticks at 30 rpm gives 0.25, which
        // rounds to 0 and is raised to 1.
        return Math.max(1, Math.round(spell.getCastTime(level)
                * feather.briraRex$rpm(level, caster) / 1200.0F));
    }

    @Override
    public int chantTicks(AbstractSpell spell, int level, LivingEntity caster, int nativeTicks) {
        // The native chant ticks are passed to RecastCooldowns.perShot along with the shot count
        // from cooldownShots.
        return RecastCooldowns.perShot(nativeTicks, cooldownShots(spell, level, caster));
    }
}
