// Stand-in for Minecraft's Recipe (I: its input type, unused here): what a recipe makes.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface Recipe<I> {
    ItemStack getResultItem(RegistryAccess registries);
}
