// Replaces the dev.arsconflux.api library's GlyphConditions (a working stand-in): per-glyph target conditions.
package dev.arsconflux.api.glyph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class GlyphConditions {
    private static final Map<ResourceLocation, BiPredicate<LivingEntity, LivingEntity>> CONDITIONS = new ConcurrentHashMap<>();

    /** The glyph applies to a target only while the condition holds; a second declaration must hold too. */
    public static void declare(ResourceLocation glyph, BiPredicate<LivingEntity, LivingEntity> condition) {
        if (glyph == null || condition == null) return;
        CONDITIONS.merge(glyph, condition, BiPredicate::and);
    }

    /** True when the glyph has no condition or its condition holds for this actor and target. */
    public static boolean test(ResourceLocation glyph, LivingEntity actor, LivingEntity target) {
        BiPredicate<LivingEntity, LivingEntity> condition = glyph == null ? null : CONDITIONS.get(glyph);
        return condition == null || condition.test(actor, target);
    }

    private GlyphConditions() {
    }
}
