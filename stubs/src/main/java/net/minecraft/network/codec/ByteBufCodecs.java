// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public void encode(FriendlyByteBuf buf, String value) {
            buf.writeUtf(value);
        }

        public String decode(FriendlyByteBuf buf) {
            return buf.readUtf();
        }
    };

    private ByteBufCodecs() {}
}
