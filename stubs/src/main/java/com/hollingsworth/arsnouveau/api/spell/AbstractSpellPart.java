// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart: a glyph with id, name, schools and augments.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.common.items.Glyph;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSpellPart {
    private final ResourceLocation registryName;
    public final String name;
    public List<SpellSchool> spellSchools = new ArrayList<>();
    public Set<AbstractAugment> compatibleAugments;
    public Glyph glyphItem;

    protected AbstractSpellPart(ResourceLocation registryName, String name) {
        this.registryName = registryName;
        this.name = name;
        this.compatibleAugments = new LinkedHashSet<>(getCompatibleAugments());
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    /**
     * Always true in this stub, unlike Ars Nouveau, where it reads the glyph's config.
     */
    public boolean isEnabled() {
        return true;
    }

    /** The augments this part accepts by default; copied into {@link #compatibleAugments} at construction. */
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }

    public int getDefaultManaCost() {
        return 0;
    }

    /**
     * Always the default cost here, while Ars Nouveau reads a configured cost.
     */
    public int getCastingCost() {
        return getDefaultManaCost();
    }

    public SpellTier defaultTier() {
        return SpellTier.ONE;
    }

    public SpellTier getConfigTier() {
        return defaultTier();
    }

    public boolean shouldShowInUnlock() {
        return true;
    }

    public String getLocalizationKey() {
        return registryName.getNamespace() + ".glyph_name." + registryName.getPath();
    }

    public Component getBookDescLang() {
        return Component.translatable(registryName.getNamespace() + ".glyph_desc." + registryName.getPath());
    }

    public String getBookDescription() {
        return getBookDescLang().getString();
    }

    public void addAugmentDescriptions(Map<AbstractAugment, String> map) {
    }

    /** Descriptions of the augments this part explains, as filled in by {@link #addAugmentDescriptions}. */
    public Map<AbstractAugment, String> getAugmentDescriptions() {
        Map<AbstractAugment, String> map = new LinkedHashMap<>();
        addAugmentDescriptions(map);
        return map;
    }

    public Glyph getGlyph() {
        if (glyphItem == null) glyphItem = new Glyph(this);
        return glyphItem;
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}
