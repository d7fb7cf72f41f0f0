// Stand-in for JEI's IModPlugin: the calls JEI makes on a plugin, in this order.
package mezz.jei.api;

import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {}

    default void registerExtraIngredients(IExtraIngredientRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {}
}
