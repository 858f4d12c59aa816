/*
 * Cancels the client-side rendering of any living entity that MistActors reports as active,
 * through a NeoForge client event subscriber that runs before the entity is drawn.
 */
package dev.brirarex.client;

import dev.brirarex.compat.apprentice.MistActors;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

@EventBusSubscriber(modid = "irons_nouveau", value = Dist.CLIENT)
public final class MistActorVisualEvents {
    @SubscribeEvent
    public static void render(RenderLivingEvent.Pre<?, ?> event) {
        if (MistActors.active(event.getEntity())) event.setCanceled(true);
    }
}
