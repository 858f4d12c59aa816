/*
 * Carries one TelekinesisVisualState from server to client. The codec hands the whole body to the
 * state's own codec. The handler queues TelekinesisVisualState.accept onto the client's main
 * thread, so the last visual received becomes the state's current value there.
 */
package dev.brirarex.network;

import dev.brirarex.platform.Locations;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record TelekinesisVisualPayload(TelekinesisVisualState data) implements CustomPacketPayload {
	public static final Type<TelekinesisVisualPayload> TYPE =
			new Type<>(Locations.id("irons_nouveau", "telekinesis_visual"));
	public static final StreamCodec<RegistryFriendlyByteBuf, TelekinesisVisualPayload> CODEC = StreamCodec.of(
			(buf, payload) -> TelekinesisVisualState.CODEC.encode(buf, payload.data),
			buf -> new TelekinesisVisualPayload(TelekinesisVisualState.CODEC.decode(buf)));

	@Override
	public Type<TelekinesisVisualPayload> type() {
		return TYPE;
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar("1").playToClient(TYPE, CODEC, (payload, context) -> {
			// Only a physical client stores the visual; anywhere else the payload is read and
			// dropped.
			if (FMLEnvironment.dist == Dist.CLIENT)
				context.enqueueWork(() -> TelekinesisVisualState.accept(payload.data));
		});
	}
}
