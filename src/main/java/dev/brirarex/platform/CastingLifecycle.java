package dev.brirarex.platform;

import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;
import dev.brirarex.casting.NativeSelfCasts;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Hooks the casting state holders into server ticks, entity joins, level unloads and server shutdown. */
public final class CastingLifecycle {
	private CastingLifecycle() {}

	public static void register(IEventBus bus) {
		bus.addListener((ServerTickEvent.Pre event) -> NativeSelfCasts.tick());
		// LOWEST priority lets every other listener cancel first. A join that is already canceled
		// is left alone. A true result from joined cancels the join.
		bus.addListener(EventPriority.LOWEST, (EntityJoinLevelEvent event) -> {
			if (!event.isCanceled() && EffectResources.joined(event.getEntity(), event.getLevel()))
				event.setCanceled(true);
		});
		bus.addListener((ServerTickEvent.Pre event) -> EffectResources.tick());
		bus.addListener((ServerTickEvent.Pre event) -> MovementRestrictions.tick());
		bus.addListener((ServerTickEvent.Pre event) -> CastSessions.tick());
		// Cast sessions and EffectResources stop while the server is still stopping. Movement and
		// self-cast state are cleared only once it has fully stopped.
		bus.addListener((ServerStoppingEvent event) -> {
			CastSessions.stop();
			EffectResources.stop();
		});
		bus.addListener((ServerStoppedEvent event) -> {
			MovementRestrictions.stop();
			NativeSelfCasts.stop();
		});
		// Per-level movement restrictions are dropped when their level unloads.
		bus.addListener((LevelEvent.Unload event) -> MovementRestrictions.unload(event.getLevel()));
	}
}
