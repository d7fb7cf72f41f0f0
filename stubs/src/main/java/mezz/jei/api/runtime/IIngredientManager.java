// Stand-in for JEI's IIngredientManager, with the host's manager keeping ingredients added at runtime.
package mezz.jei.api.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;

/**
 * Recording appends each runtime-added ingredient to a list per type, in call order.
 */
public interface IIngredientManager {
    <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);

    final class Recording implements IIngredientManager {
        public final Map<IIngredientType<?>, List<Object>> added = new LinkedHashMap<>();

        @Override
        public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
            added.computeIfAbsent(type, t -> new ArrayList<>()).addAll(ingredients);
        }
    }
}
