// Stand-in for JEI's ISubtypeRegistration, with the host's registration keeping one interpreter per item.
package mezz.jei.api.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Recording keeps one interpreter per item and throws IllegalArgumentException when the same item
 * is registered a second time, leaving the first interpreter in place.
 */
public interface ISubtypeRegistration {
    void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter);

    final class Recording implements ISubtypeRegistration {
        public final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();

        @Override
        public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
            if (interpreters.putIfAbsent(item, interpreter) != null)
                throw new IllegalArgumentException("An interpreter is already registered for this item: " + item);
        }
    }
}
