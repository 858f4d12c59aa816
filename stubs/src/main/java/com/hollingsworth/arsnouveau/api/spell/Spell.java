// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.Spell: an ordered list of spell parts.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class Spell {
    private final List<AbstractSpellPart> recipe;

    public Spell(List<AbstractSpellPart> recipe) {
        this.recipe = List.copyOf(recipe);
    }

    public Spell(AbstractSpellPart... recipe) {
        this(List.of(recipe));
    }

    public List<AbstractSpellPart> recipe() {
        return recipe;
    }

    /** The augments that directly follow the part at {@code startIndex}, up to the next non-augment part. */
    public List<AbstractAugment> getAugments(int startIndex, LivingEntity caster) {
        List<AbstractAugment> augments = new ArrayList<>();
        for (int i = startIndex + 1; i < recipe.size(); i++) {
            if (!(recipe.get(i) instanceof AbstractAugment augment)) break;
            augments.add(augment);
        }
        return augments;
    }

    @Override
    public String toString() {
        return recipe.toString();
    }
}
