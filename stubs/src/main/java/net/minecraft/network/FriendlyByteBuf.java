// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the string and varint encodings.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in = new byte[0];
    private int readIndex;

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift > 28) throw new IllegalStateException("VarInt too big");
        }
    }

    /**
     * No length cap is enforced here in either direction, unlike the game's buffer, which throws
     * on strings over its 32767-character limit.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public String readUtf() {
        int len = readVarInt();
        sync();
        if (readIndex + len > in.length) throw new IndexOutOfBoundsException("string of " + len + " bytes past the end");
        String s = new String(in, readIndex, len, StandardCharsets.UTF_8);
        readIndex += len;
        return s;
    }

    private byte readByte() {
        sync();
        if (readIndex >= in.length) throw new IndexOutOfBoundsException("no byte to read");
        return in[readIndex++];
    }

    private void sync() {
        if (in.length != out.size()) in = out.toByteArray();
    }
}
