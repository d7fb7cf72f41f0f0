// Stand-in for JEI's IExtraIngredientRegistration, with the host's registration keeping what is added.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;

/**
 * Recording appends each added ingredient to a list per type, in call order.
 */
public interface IExtraIngredientRegistration {
    <V> void addExtraIngredients(IIngredientType<V> type, Collection<V> ingredients);

    final class Recording implements IExtraIngredientRegistration {
        public final Map<IIngredientType<?>, List<Object>> added = new LinkedHashMap<>();

        @Override
        public <V> void addExtraIngredients(IIngredientType<V> type, Collection<V> ingredients) {
            added.computeIfAbsent(type, t -> new ArrayList<>()).addAll(ingredients);
        }
    }
}
