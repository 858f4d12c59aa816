/*
 * Sends a UUID token, an entity id, a dimension and a remaining count to a client, whose handler
 * passes the decoded record to LensClientState on the main thread. Encoding and decoding walk the
 * four fields in the same order.
 */
package dev.brirarex.network;

import dev.brirarex.client.LensClientState;
import dev.brirarex.platform.Locations;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record LensStatePayload(UUID token, int entityId, ResourceLocation dimension, int remaining)
		implements CustomPacketPayload {

	/**
	 * This id is built from one namespaced string, where the other payloads pass namespace and
	 * path as separate arguments.
	 */
	public static final Type<LensStatePayload> TYPE = new Type<>(Locations.id("irons_nouveau:lens_state"));

	/**
	 * Wire order is UUID, var-int entity id, resource location, var-int remaining. The decoder
	 * below must read in exactly this sequence.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, LensStatePayload> CODEC = StreamCodec.of((buf, payload) -> {
		buf.writeUUID(payload.token);
		buf.writeVarInt(payload.entityId);
		buf.writeResourceLocation(payload.dimension);
		buf.writeVarInt(payload.remaining);
	}, buf -> new LensStatePayload(buf.readUUID(), buf.readVarInt(), buf.readResourceLocation(), buf.readVarInt()));

	@Override
	public Type<LensStatePayload> type() {
		return TYPE;
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar("1")
				.playToClient(TYPE, CODEC, (payload, context) -> {
					if (FMLEnvironment.dist == Dist.CLIENT) {
						context.enqueueWork(() -> LensClientState.accept(payload));
					}
				});
	}
}
