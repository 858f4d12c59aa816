package dev.brirarex.progression;

import net.minecraft.world.entity.LivingEntity;

/**
 * Duck-type interface for handing an object a reference to its owning {@link LivingEntity}.
 */
public interface KnowledgeOwner {
    /**
     * Implementers decide how to keep the owning entity they are handed.
     */
    void briraRex$owner(LivingEntity entity);
}
