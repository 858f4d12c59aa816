/*
 * Sends a UUID token, a duration and a remaining count from server to client, where the handler
 * queues ChantHudState.accept on the main thread. The encoder writes the UUID and then two
 * var-ints, and the decoder reads them back in that order.
 */
package dev.brirarex.network;

import dev.brirarex.client.ChantHudState;
import dev.brirarex.platform.Locations;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record ChantStatePayload(UUID token, int duration, int remaining) implements CustomPacketPayload {
	public static final Type<ChantStatePayload> TYPE = new Type<>(Locations.id("irons_nouveau", "chant_state"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ChantStatePayload> CODEC = StreamCodec.of(
			(buf, data) -> {
				buf.writeUUID(data.token);
				buf.writeVarInt(data.duration);
				buf.writeVarInt(data.remaining);
			},
			buf -> new ChantStatePayload(buf.readUUID(), buf.readVarInt(), buf.readVarInt()));

	@Override
	public Type<ChantStatePayload> type() {
		return TYPE;
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		// Registered as play-to-client under version "1". A payload arriving on a non-client dist
		// is dropped without queuing any work.
		event.registrar("1").playToClient(TYPE, CODEC, (payload, context) -> {
			if (FMLEnvironment.dist == Dist.CLIENT)
				context.enqueueWork(() -> ChantHudState.accept(payload));
		});
	}
}
