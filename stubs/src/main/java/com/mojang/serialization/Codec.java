// Stand-in for DataFixerUpper's Codec, narrowed to NBT: encodes a value to a Tag and decodes it back.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    /**
     * Takes no DynamicOps, unlike DataFixerUpper's Codec, whose encodeStart and parse take ops for
     * any format; only NBT tags exist here.
     */
    DataResult<Tag> encodeStart(A value);

    DataResult<A> parse(Tag tag);

    Codec<String> STRING = new Codec<>() {
        public DataResult<Tag> encodeStart(String value) {
            return DataResult.success(StringTag.valueOf(value));
        }

        public DataResult<String> parse(Tag tag) {
            return tag instanceof StringTag s ? DataResult.success(s.getAsString())
                    : DataResult.error(() -> "not a string: " + tag);
        }
    };

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<Tag> encodeStart(S value) {
                return self.encodeStart(from.apply(value));
            }

            @SuppressWarnings("unchecked")
            public DataResult<S> parse(Tag tag) {
                return self.parse(tag).flatMap(a -> (DataResult<S>) to.apply(a));
            }
        };
    }
}
