package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;

import dev.arsconflux.api.glyph.AugmentEquivalence;
import dev.brirarex.progression.SpellProgress;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Glyph-driven spell level: a base level shifted by <em>Amplify</em> and <em>Dampen</em> augments,
 * each worth one level step. The offset is {@code amplify − dampen}, applied through
 * {@link CastModifiers}.
 */
public final class SpellLevels {
    /** Base level used when no caster is involved. */
    public static final int DEFAULT = 1;

    private SpellLevels() {}

    /** Net level offset from spell-circuit augments after amplify/dampen equivalence. */
    public static int delta(List<AbstractAugment> augments) {
        double amplify = AugmentEquivalence.sum(augments, AugmentAmplify.INSTANCE);
        double dampen = AugmentEquivalence.sum(augments, AugmentDampen.INSTANCE);
        // Rounds half up: 1.5 amplify gives 2, while 0.5 dampen alone gives 0 because
        // Math.round(-0.5) is 0.
        return (int) Math.round(amplify - dampen);
    }

    /** The augment {@link #delta} applied over {@link #DEFAULT}. */
    public static int resolve(List<AbstractAugment> augments) {
        // With no caster the offset is applied over DEFAULT.
        return new CastModifiers(delta(augments), 1.0).resolveLevel(DEFAULT);
    }

    /**
     * Cast-time level: the augment {@link #delta} applied over the caster's per-spell
     * {@link SpellProgress#baseLevel base level}.
     */
    public static int resolve(LivingEntity caster, ResourceLocation spell, List<AbstractAugment> augments) {
        // The same offset, applied over this caster's progress level for the spell, so two casters
        // can resolve different levels.
        return new CastModifiers(delta(augments), 1.0).resolveLevel(SpellProgress.baseLevel(caster, spell));
    }
}
