// Stand-in for Jade's IPluginConfig: whether a provider's config key is on.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
