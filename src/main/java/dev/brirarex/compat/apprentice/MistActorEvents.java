/*
 * Forwards each living entity's pre-tick to MistActors.tick, which handles mist-form motion and
 * particles.
 */
package dev.brirarex.compat.apprentice;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "irons_nouveau")
public final class MistActorEvents {
	@SubscribeEvent
	public static void tick(EntityTickEvent.Pre event) {
		if (event.getEntity() instanceof LivingEntity actor) MistActors.tick(actor);
	}
}
