// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.events.SpellHealEvent: posted when a spell heals an entity.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * A plain Event in this stub, unlike Iron's Spells, where it extends LivingEvent.
 */
public class SpellHealEvent extends Event {
    private final LivingEntity caster;
    private final LivingEntity target;
    private final float healAmount;
    private final SchoolType schoolType;

    public SpellHealEvent(LivingEntity caster, LivingEntity target, float healAmount, SchoolType schoolType) {
        this.caster = caster;
        this.target = target;
        this.healAmount = healAmount;
        this.schoolType = schoolType;
    }

    public LivingEntity getEntity() {
        return caster;
    }

    public LivingEntity getTargetEntity() {
        return target;
    }

    public float getHealAmount() {
        return healAmount;
    }

    public SchoolType getSchoolType() {
        return schoolType;
    }
}
