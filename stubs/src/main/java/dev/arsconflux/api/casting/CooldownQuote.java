// Replaces the dev.arsconflux.api library's CooldownQuote (a working stand-in): one cooldown a cast would start.
package dev.arsconflux.api.casting;

import net.minecraft.resources.ResourceLocation;

public record CooldownQuote(ResourceLocation id, int cooldownTicks, long remainingTicks) {
}
