/*
 * Registers the "syvevan:variant" item data component, which holds a VariantId on an ItemStack. It
 * is saved with VariantId.CODEC and sent over the network as a UTF-8 string.
 */
package com.syvevan.reg;

import com.syvevan.variant.VariantId;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SyvevanComponents {
    private SyvevanComponents() {}

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "syvevan");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<VariantId>> VARIANT =
            COMPONENTS.registerComponentType("variant", b -> b
                    .persistent(VariantId.CODEC)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8
                            .map(VariantId::parse, VariantId::toString)));
}
