package com.syvevan.compat.jade;

import net.minecraft.world.level.block.Block;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public class SyvevanJadePlugin implements IWailaPlugin {

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Both providers are registered for every block; they only act when the
        // block entity carries a variant attachment.
        registration.addConfig(VariantIconProvider.UID, true);
        registration.registerBlockIcon(new VariantIconProvider(), Block.class);

        registration.addConfig(VariantTooltipProvider.UID, true);
        registration.registerBlockComponent(new VariantTooltipProvider(), Block.class);
    }
}
