// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderLivingEvent: around drawing a living entity; cancelling Pre skips it.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries only the entity and tick; NeoForge's event also gives the renderer, pose stack and
 * buffers.
 */
public abstract class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    private final T entity;
    private final float partialTick;

    protected RenderLivingEvent(T entity, float partialTick) {
        this.entity = entity;
        this.partialTick = partialTick;
    }

    public T getEntity() {
        return entity;
    }

    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> implements ICancellableEvent {
        public Pre(T entity, float partialTick) {
            super(entity, partialTick);
        }
    }

}
