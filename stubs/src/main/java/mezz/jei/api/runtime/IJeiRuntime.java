// Stand-in for JEI's IJeiRuntime: what a plugin reaches once JEI is running.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
