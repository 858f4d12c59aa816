// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.events.SpellSummonEvent: posted when a spell summons a creature; listeners may swap it.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class SpellSummonEvent<T extends Entity> extends Event {
    private final LivingEntity caster;
    private final ResourceLocation spellId;
    private final int spellLevel;
    private T creature;

    public SpellSummonEvent(LivingEntity caster, T creature, ResourceLocation spellId, int spellLevel) {
        this.caster = caster;
        this.creature = creature;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
    }

    public LivingEntity getCaster() {
        return caster;
    }

    public T getCreature() {
        return creature;
    }

    public void setCreature(T creature) {
        this.creature = creature;
    }

    public ResourceLocation getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }
}
