// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a growable byte buffer with the game's encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeInt(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(v >>> shift);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | (readByte() & 0xFF);
        return v;
    }

    public FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // The stub sets no upper limit on string length. The game's writeUtf rejects a string
        // longer than 32767 characters by throwing an EncoderException.
        writeVarInt(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // This check only compares the length with the bytes left in the buffer. The game also
        // rejects a length above its maximum string size, with a DecoderException.
        if (length > readableBytes()) throw new IndexOutOfBoundsException("String longer than buffer");
        String s = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return s;
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }
}
