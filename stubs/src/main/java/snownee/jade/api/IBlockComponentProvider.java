// Stand-in for Jade's IBlockComponentProvider: gives a looked-at block's icon and tooltip lines.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;

public interface IBlockComponentProvider {
    /** Null keeps the current icon. */
    default @Nullable IElement getIcon(BlockAccessor accessor, IPluginConfig config, IElement currentIcon) {
        return null;
    }

    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    ResourceLocation getUid();
}
