// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent: adds attributes to living entity types (mod bus).
package net.neoforged.neoforge.event.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, Set<Attribute>> attributes = new LinkedHashMap<>();
    private final Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> added = new LinkedHashMap<>();

    /** The living entity types and the attributes each already has. */
    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, ? extends Set<Attribute>> existing) {
        existing.forEach((type, set) -> attributes.put(type, new LinkedHashSet<>(set)));
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return Collections.unmodifiableList(new ArrayList<>(attributes.keySet()));
    }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        Set<Attribute> set = attributes.get(type);
        return set != null && set.contains(attribute.value());
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        add(type, attribute, attribute.value().getDefaultValue());
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        attributes.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(attribute.value());
        added.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(attribute.value(), value);
    }

    /** The attributes listeners added to the type, with their base values. */
    public Map<Attribute, Double> getAdded(EntityType<? extends LivingEntity> type) {
        return Collections.unmodifiableMap(added.getOrDefault(type, Map.of()));
    }
}
