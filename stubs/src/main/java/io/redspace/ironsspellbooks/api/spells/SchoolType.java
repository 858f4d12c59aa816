// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.spells.SchoolType: a school of magic with its power attribute.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SchoolType {
    private final ResourceLocation id;
    private final Holder<Attribute> powerAttribute;

    public SchoolType(ResourceLocation id, Holder<Attribute> powerAttribute) {
        this.id = id;
        this.powerAttribute = powerAttribute;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The entity's power in this school (1 = unchanged). */
    public double getPowerFor(LivingEntity entity) {
        return powerAttribute == null ? 1 : AttributeRegistry.value(entity, powerAttribute);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
