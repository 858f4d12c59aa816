/*
 * Carries one server-to-client message naming an entity by numeric id, the dimension it is in, and
 * a remaining count. The codec writes and reads the three fields in the same order. register binds
 * the payload under protocol version "1", and the client handler passes it to CastingMovementState
 * on the main thread.
 */
package dev.brirarex.network;

import dev.brirarex.client.CastingMovementState;
import dev.brirarex.platform.Locations;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record CastingMovementPayload(int entityId, ResourceLocation dimension, int remaining)
		implements CustomPacketPayload {

	public static final Type<CastingMovementPayload> TYPE =
			new Type<>(Locations.id("irons_nouveau", "casting_movement"));

	/**
	 * The reader's argument order must match the writer's field order. entityId and remaining are
	 * both var-ints, so swapping them would still decode, just with the wrong values.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CastingMovementPayload> CODEC =
			StreamCodec.of((buf, payload) -> {
				buf.writeVarInt(payload.entityId);
				buf.writeResourceLocation(payload.dimension);
				buf.writeVarInt(payload.remaining);
			}, buf -> new CastingMovementPayload(buf.readVarInt(), buf.readResourceLocation(), buf.readVarInt()));

	@Override
	public Type<CastingMovementPayload> type() {
		return TYPE;
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar("1")
				.playToClient(TYPE, CODEC, (payload, context) -> {
					// On a non-client dist the payload is dropped and no work is queued.
					if (FMLEnvironment.dist == Dist.CLIENT) {
						context.enqueueWork(() -> CastingMovementState.accept(payload));
					}
				});
	}
}
