package dev.brirarex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** What a telekinesis visual shows: the caster holding a target for some ticks. */
public record TelekinesisVisualState(int casterId, int targetId, int ticks) {
	/** Wire order is caster id, target id, ticks. */
	public static final StreamCodec<RegistryFriendlyByteBuf, TelekinesisVisualState> CODEC = StreamCodec.of(
			(buf, data) -> {
				buf.writeVarInt(data.casterId);
				buf.writeVarInt(data.targetId);
				buf.writeVarInt(data.ticks);
			},
			buf -> new TelekinesisVisualState(buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

	private static volatile TelekinesisVisualState current;

	/** The last visual the client was sent, or null. */
	public static TelekinesisVisualState current() {
		return current;
	}

	public static void accept(TelekinesisVisualState state) {
		current = state;
	}
}
