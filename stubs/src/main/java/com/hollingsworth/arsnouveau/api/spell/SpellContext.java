// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellContext: who casts which spell in which level, with what tool.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpellContext {
    private final Level level;
    private final Spell spell;
    private final LivingEntity caster;
    private final ItemStack casterTool;

    public SpellContext(Level level, Spell spell, LivingEntity caster, ItemStack casterTool) {
        this.level = level;
        this.spell = spell;
        this.caster = caster;
        this.casterTool = casterTool == null ? ItemStack.EMPTY : casterTool;
    }

    public SpellContext(Level level, Spell spell, LivingEntity caster) {
        this(level, spell, caster, ItemStack.EMPTY);
    }

    public Level getLevel() {
        return level;
    }

    public Spell getSpell() {
        return spell;
    }

    public LivingEntity getUnwrappedCaster() {
        return caster;
    }

    public LivingEntity getCaster() {
        return caster;
    }

    public ItemStack getCasterTool() {
        return casterTool;
    }

    /** A fresh context for the same cast, as a cloned resolver carries. */
    public SpellContext copy() {
        return new SpellContext(level, spell, caster, casterTool);
    }
}
