// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.registry.GlyphRegistry: spell parts by registry name.
package com.hollingsworth.arsnouveau.api.registry;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class GlyphRegistry {
    private GlyphRegistry() {
    }

    private static final Map<ResourceLocation, AbstractSpellPart> SPELLPART_MAP = new LinkedHashMap<>();

    static {
        // Unlike Ars Nouveau, where glyphs are registered during mod setup, this stub registers
        // eleven core parts as soon as the class loads.
        for (AbstractSpellPart part : new AbstractSpellPart[]{
                MethodProjectile.INSTANCE, MethodSelf.INSTANCE, MethodTouch.INSTANCE,
                AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAOE.INSTANCE,
                AugmentAccelerate.INSTANCE, AugmentDecelerate.INSTANCE, AugmentSplit.INSTANCE,
                AugmentExtendTime.INSTANCE, AugmentDurationDown.INSTANCE})
            registerSpell(part);
    }

    /** Registers the part under its registry name, replacing an earlier part of that name. */
    public static synchronized AbstractSpellPart registerSpell(AbstractSpellPart part) {
        SPELLPART_MAP.put(part.getRegistryName(), part);
        return part;
    }

    /** The part with this registry name, or null. */
    public static synchronized AbstractSpellPart getSpellPart(ResourceLocation id) {
        return SPELLPART_MAP.get(id);
    }

    /** Every registered part by registry name, in registration order. */
    public static synchronized Map<ResourceLocation, AbstractSpellPart> getSpellpartMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(SPELLPART_MAP));
    }
}
