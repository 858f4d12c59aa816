// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: keeps the payload types, codecs and handlers a mod registers.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final List<Registration<?>> registrations = new ArrayList<>();

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    /**
     * Only client-bound play payloads can be registered here; NeoForge's registrar also has
     * playToServer, playBidirectional and configuration-phase methods.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler));
    }


    private PayloadRegistrar add(Registration<?> registration) {
        for (Registration<?> r : registrations)
            if (r.type().id().equals(registration.type().id()))
                throw new IllegalStateException("Payload " + r.type().id() + " is already registered");
        registrations.add(registration);
        return this;
    }

    public List<Registration<?>> registrations() {
        return Collections.unmodifiableList(registrations);
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        /** Hands a payload of this type to the handler. */
        @SuppressWarnings("unchecked")
        public void handle(CustomPacketPayload payload, IPayloadContext context) {
            if (!payload.type().id().equals(type.id()))
                throw new IllegalArgumentException("Payload " + payload.type().id() + " is not " + type.id());
            handler.handle((T) payload, context);
        }

        /** Writes the payload with the codec and reads it back, as sending it over a connection would. */
        public T roundTrip(T payload) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, payload);
            return codec.decode(new RegistryFriendlyByteBuf(buf.toByteArray()));
        }
    }
}
