// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellResolver: casts a spell and resolves its effects in order.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class SpellResolver implements Cloneable {
    public SpellContext spellContext;

    public SpellResolver(SpellContext spellContext) {
        this.spellContext = spellContext;
    }

    private List<AbstractSpellPart> parts() {
        return spellContext.getSpell() == null ? List.of() : spellContext.getSpell().recipe();
    }

    /** The cast method that opens the spell, or null. */
    public AbstractCastMethod getCastMethod() {
        List<AbstractSpellPart> parts = parts();
        return !parts.isEmpty() && parts.get(0) instanceof AbstractCastMethod method ? method : null;
    }

    /** The stats of the cast method: the augments that follow it. */
    public SpellStats getCastStats() {
        return new SpellStats(getCastMethod() == null ? List.of()
                : spellContext.getSpell().getAugments(0, spellContext.getCaster()));
    }

    /** Casts the spell through its cast method; false when the spell has none or it is disabled. */
    public boolean onCast(ItemStack stack, Level level) {
        AbstractCastMethod method = getCastMethod();
        if (method == null || !method.isEnabled()) return false;
        method.onCast(stack, spellContext.getCaster(), level, getCastStats(), spellContext, this);
        return true;
    }

    /** Resolves every enabled effect in order on the hit, each with the augments that follow it. */
    public void onResolveEffect(Level level, HitResult hit) {
        List<AbstractSpellPart> parts = parts();
        for (int i = 0; i < parts.size(); i++) {
            if (!(parts.get(i) instanceof AbstractEffect effect) || !effect.isEnabled()) continue;
            SpellStats stats = new SpellStats(spellContext.getSpell().getAugments(i, spellContext.getCaster()));
            effect.onResolve(hit, level, spellContext.getCaster(), stats, spellContext, this);
        }
    }

    @Override
    public SpellResolver clone() {
        try {
            SpellResolver copy = (SpellResolver) super.clone();
            copy.spellContext = spellContext.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
