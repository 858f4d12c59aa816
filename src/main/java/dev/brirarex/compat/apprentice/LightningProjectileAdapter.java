/*
 * Adapts a lightning spell, in arrow or non-arrow form, to native casting. Any spell part with a
 * registered carrier can serve as the method, five augments are accepted, and each cast gets a
 * LightningProjectileExecution. The non-arrow form passes mana cost and chant time to
 * RecastCooldowns.perShot with a divisor and counts several cooldown shots; the arrow form keeps
 * native values and one shot.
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
import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.mixin.ApprenticeSkyEdgeAccess;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class LightningProjectileAdapter implements NativeCastAdapter {
    private final boolean arrow;

    public LightningProjectileAdapter(boolean arrow) { this.arrow = arrow; }

    @Override
    public boolean supportsMethod(AbstractSpellPart part) {
        return CarrierRegistry.of(part) != null;
    }

    @Override
    public Set<AbstractAugment> supportedAugments() {
        return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAccelerate.INSTANCE,
                AugmentDecelerate.INSTANCE, AugmentSplit.INSTANCE);
    }

    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        return new LightningProjectileExecution(world, arrow);
    }

    /**
     * A configured value above zero wins, otherwise the spell's own count is used, and the result
     * is at least 1: config 0 with count 0 gives 1, and config 3 gives 3.
     */
    private int divisor(int configured, AbstractSpell spell, int level, LivingEntity caster) {
        return Math.max(1, configured > 0 ? configured : ((ApprenticeSkyEdgeAccess) spell)
                .briraRex$count(level, caster));
    }

    @Override
    public int manaCost(AbstractSpell spell, int level, LivingEntity caster) {
        // For the non-arrow form with divisor 4, perShot receives the spell's mana cost and 4.
        return arrow ? spell.getManaCost(level) : RecastCooldowns.perShot(spell.getManaCost(level),
                divisor(SpellLevelConfig.SKY_SHOT_MANA_DIVISOR.get(), spell, level, caster));
    }

    @Override
    public int chantTicks(AbstractSpell spell, int level, LivingEntity caster, int nativeTicks) {
        // The same split applies to chant ticks, with the chant divisor config.
        return arrow ? nativeTicks : RecastCooldowns.perShot(nativeTicks,
                divisor(SpellLevelConfig.SKY_SHOT_CHANT_DIVISOR.get(), spell, level, caster));
    }

    @Override
    public int cooldownShots(AbstractSpell spell, int level, LivingEntity caster) {
        // The arrow counts as a single cooldown shot, and the non-arrow form counts its divisor.
        return arrow ? 1 : divisor(SpellLevelConfig.SKY_SHOT_COOLDOWN_DIVISOR.get(),
                spell, level, caster);
    }
}
