// Replaces the dev.arsconflux.api library's AugmentEquivalence (a working stand-in): counts augments by what they are worth.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * An augment is worth 1 of itself (same instance or registry id). Other augments can be declared worth a
 * fraction or multiple of a base augment, e.g. an addon's augment worth 0.5 Amplify.
 */
public final class AugmentEquivalence {
    private static final Map<ResourceLocation, Map<ResourceLocation, Double>> DECLARED = new ConcurrentHashMap<>();

    public static void declare(AbstractAugment augment, AbstractAugment base, double weight) {
        ResourceLocation id = id(augment), baseId = id(base);
        if (id == null || baseId == null || !Double.isFinite(weight)) return;
        DECLARED.computeIfAbsent(id, key -> new ConcurrentHashMap<>()).put(baseId, weight);
    }

    /** How many {@code base} augments this augment is worth (0 when unrelated). */
    private static double weight(AbstractAugment augment, AbstractAugment base) {
        if (augment == null || base == null) return 0;
        if (augment == base) return 1;
        ResourceLocation id = id(augment), baseId = id(base);
        if (id == null || baseId == null) return 0;
        if (id.equals(baseId)) return 1;
        Map<ResourceLocation, Double> declared = DECLARED.get(id);
        Double weight = declared == null ? null : declared.get(baseId);
        return weight == null ? 0 : weight;
    }

    /** The number of {@code base}-equivalents in the list. */
    public static double sum(Collection<? extends AbstractAugment> augments, AbstractAugment base) {
        if (augments == null) return 0;
        double total = 0;
        for (AbstractAugment augment : augments) total += weight(augment, base);
        return total;
    }

    public static boolean matches(AbstractAugment augment, AbstractAugment base) {
        return weight(augment, base) > 0;
    }

    private static ResourceLocation id(AbstractAugment augment) {
        return augment == null ? null : augment.getRegistryName();
    }

    private AugmentEquivalence() {
    }
}
