package dev.brirarex.progression;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.brirarex.casting.BoundSpellSupport;
import dev.brirarex.casting.PresetTools;
import dev.brirarex.casting.SpellLevels;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Where a caster's per-spell base level comes from. */
public final class SpellProgress {
    private SpellProgress() {}

    /**
     * A preset level from the caster tool in scope wins, then the level the caster crafted, and
     * SpellLevels.DEFAULT otherwise; never below DEFAULT.
     */
    public static int baseLevel(LivingEntity caster, ResourceLocation spell) {
        int preset = PresetTools.presetLevel(spell);
        if (preset > 0) return Math.max(SpellLevels.DEFAULT, preset);
        int crafted = caster == null ? 0 : CraftedSpells.of(caster).level(spell);
        return Math.max(SpellLevels.DEFAULT, crafted);
    }

    /** The Iron's spell a part stands for, or null. */
    public static ResourceLocation spellId(AbstractSpellPart part) {
        return BoundSpellSupport.ironSpell(part);
    }
}
