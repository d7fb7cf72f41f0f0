// Stand-in for Jade's IWailaClientRegistration; Recording keeps configs and providers by block class and runs them as Jade does.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;

public interface IWailaClientRegistration {
    void addConfig(ResourceLocation key, boolean defaultValue);

    void registerBlockIcon(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    final class Recording implements IWailaClientRegistration, IPluginConfig {
        public final Map<ResourceLocation, Boolean> configs = new LinkedHashMap<>();
        public final Map<Class<? extends Block>, List<IBlockComponentProvider>> icons = new LinkedHashMap<>();
        public final Map<Class<? extends Block>, List<IBlockComponentProvider>> components = new LinkedHashMap<>();

        @Override
        public void addConfig(ResourceLocation key, boolean defaultValue) {
            // The default stays the value for good, while in Jade the player can later switch a
            // config on or off.
            configs.put(key, defaultValue);
        }

        @Override
        public void registerBlockIcon(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
            icons.computeIfAbsent(blockClass, c -> new ArrayList<>()).add(provider);
        }

        @Override
        public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
            components.computeIfAbsent(blockClass, c -> new ArrayList<>()).add(provider);
        }

        @Override
        public boolean get(ResourceLocation key) {
            return configs.getOrDefault(key, false);
        }

        /** Each enabled icon provider may replace the current icon. */
        public IElement icon(BlockAccessor accessor, IElement current) {
            for (IBlockComponentProvider p : enabled(icons, accessor)) {
                IElement next = p.getIcon(accessor, this, current);
                if (next != null) current = next;
            }
            return current;
        }

        public ITooltip.Lines tooltip(BlockAccessor accessor) {
            ITooltip.Lines tooltip = new ITooltip.Lines();
            for (IBlockComponentProvider p : enabled(components, accessor)) p.appendTooltip(tooltip, accessor, this);
            return tooltip;
        }

        private List<IBlockComponentProvider> enabled(Map<Class<? extends Block>, List<IBlockComponentProvider>> byClass, BlockAccessor accessor) {
            // Providers run in the order they were registered, grouped by block class, with no
            // sorting by priority as Jade does.
            return byClass.entrySet().stream().filter(e -> e.getKey().isInstance(accessor.getBlock()))
                    .flatMap(e -> e.getValue().stream()).filter(p -> get(p.getUid())).toList();
        }
    }
}
