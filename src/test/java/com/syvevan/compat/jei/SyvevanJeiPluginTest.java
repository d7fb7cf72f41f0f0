/*
 * Checks that SyvevanJeiPlugin gives JEI one subtype interpreter per variant-bearing item and one
 * example stack per distinct item and variant pair, taken from the results of the connected
 * world's recipes. By default the examples are added at runtime; with jeiGroupVariantsByMod they
 * are added at extra-ingredient registration instead. Each test rewrites the shared config file
 * and reloads it, then installs a client connection through join. It then drives the plugin
 * through Run.of in JEI's call order and inspects what the recorders captured.
 */
package com.syvevan.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.syvevan.client.LogCapture;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyvevanJeiPluginTest {
    /**
     * BRASS is stamped on both barrels and chests and OAK only on barrels, so barrels are the one
     * item with two variants.
     */
    static final VariantId BRASS = VariantId.parse("syvevan:brass"), OAK = VariantId.parse("syvevan:oak");
    /**
     * Shared by every test in the class, so all tests read and overwrite the same config file.
     */
    @TempDir static Path game;
    static ModLoader loader;

    @BeforeAll
    static void start() {
        // Loaded once for the whole class; each test changes behaviour only through config, which
        // reloads this loader's configs.
        loader = ModLoader.load(game, Dist.CLIENT, "jei", "jade");
    }

    /** What JEI was handed by the plugin, in the order JEI calls it. */
    record Run(ISubtypeRegistration.Recording subtypes, IExtraIngredientRegistration.Recording extras, IIngredientManager.Recording runtime) {
        /**
         * Starts with empty recorders, so any entry found afterwards was put there by the plugin
         * or by the test itself.
         */
        Run() {
            this(new ISubtypeRegistration.Recording(), new IExtraIngredientRegistration.Recording(), new IIngredientManager.Recording());
        }

        /**
         * Calls the three hooks in JEI's order, so a plugin can only add examples at runtime after
         * registration has finished. The runtime is a lambda whose only method returns the
         * recording ingredient manager. Returns this so a test can build and run in one
         * expression.
         */
        Run of(IModPlugin plugin) {
            plugin.registerItemSubtypes(subtypes);
            plugin.registerExtraIngredients(extras);
            plugin.onRuntimeAvailable(() -> runtime);
            return this;
        }
    }

    /**
     * Creates the config folder, which the empty temp dir lacks on the first call, then writes the
     * whole file and reloads it. An empty string leaves every setting at its default.
     */
    static void config(String toml) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/syvevan-common.toml"), toml);
        loader.loadConfigs();
    }

    static ItemStack stamped(Item item, VariantId variant) {
        ItemStack stack = new ItemStack(item);
        stack.set(SyvevanComponents.VARIANT.get(), variant);
        return stack;
    }

    /**
     * The recipe is a lambda that calls the supplier on every result lookup, so the broken recipe
     * throws each time the plugin asks it.
     */
    static RecipeHolder<?> recipe(String id, Supplier<ItemStack> result) {
        Recipe<Void> recipe = registries -> result.get();
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", id), recipe);
    }

    /** Joins a world whose recipes make brass barrels twice, an oak barrel, a brass chest, stone, and one result that throws. */
    static void join() {
        // The recipe order fixes the expected order of the examples: barrel brass first, then
        // barrel oak, then chest brass. The throwing recipe sits between two valid ones, so the
        // plugin must carry on past it.
        Minecraft.getInstance().connection = new ClientPacketListener(new RecipeManager(List.of(
                recipe("brass_barrel", () -> stamped(Items.BARREL, BRASS)),
                recipe("broken", () -> { throw new IllegalStateException("no result"); }),
                recipe("brass_barrel_again", () -> stamped(Items.BARREL, BRASS)),
                recipe("oak_barrel", () -> stamped(Items.BARREL, OAK)),
                recipe("brass_chest", () -> stamped(Items.CHEST, BRASS)),
                recipe("stone", () -> new ItemStack(Items.STONE)))), RegistryAccess.BUILT_IN);
    }

    /**
     * Turns each recorded ingredient into "item id variant" text; a stack with no variant would
     * show as "null". Every entry is cast to ItemStack.
     */
    static List<String> variants(List<Object> stacks) {
        return stacks.stream().map(o -> (ItemStack) o)
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()) + " " + s.get(SyvevanComponents.VARIANT.get())).toList();
    }

    /**
     * First-seen recipe order with duplicates removed; stone is absent because it has no variant.
     */
    static final List<String> EXAMPLES = List.of("minecraft:barrel syvevan:brass", "minecraft:barrel syvevan:oak", "minecraft:chest syvevan:brass");

    @Test
    void jeiGetsSubtypesAndOneExamplePerVariantAtRuntime() throws Exception {
        // With defaults, entries are shown and not grouped, so the examples must arrive at
        // runtime.
        config("");
        join();
        assertNotNull(SyvevanJeiPlugin.class.getAnnotation(JeiPlugin.class));
        Run run = new Run();
        // Barrels have two variants but are registered once: the registration throws on a second one and the plugin logs a clash.
        String log = LogCapture.during(() -> run.of(SyvevanJeiPlugin.class.getDeclaredConstructor().newInstance()));
        // The captured log is passed as the failure message, so a failing run shows what was
        // logged.
        assertFalse(log.contains("clash"), log);

        // Insertion order shows that barrels were registered once, before chests, although two
        // barrel variants were seen.
        assertEquals(List.of(Items.BARREL, Items.CHEST), List.copyOf(run.subtypes.interpreters.keySet()));
        var interpreter = run.subtypes.interpreters.get(Items.BARREL);
        assertEquals("syvevan:brass", interpreter.apply(stamped(Items.BARREL, BRASS), UidContext.Ingredient));
        // A barrel with no variant yields an empty string rather than null.
        assertEquals("", interpreter.apply(new ItemStack(Items.BARREL), UidContext.Ingredient));
        // The second brass barrel collapses onto the first, the throwing result is skipped, plain stone is no variant.
        assertEquals(EXAMPLES, variants(run.runtime.added.get(VanillaTypes.ITEM_STACK)));
        // Without grouping, nothing goes to the extra-ingredient registration.
        assertEquals(Map.of(), run.extras.added);
    }

    @Test
    void groupingByModAddsTheExamplesAtRegistrationAndSurvivesAnInterpreterClash() throws Exception {
        // Grouping moves the examples out of the runtime call into registerExtraIngredients.
        config("jeiGroupVariantsByMod = true");
        join();
        Run run = new Run();
        // Another plugin already gave barrels an interpreter: the clash is logged and chests still get theirs.
        run.subtypes.registerSubtypeInterpreter(Items.BARREL, (stack, context) -> "other");
        run.of(new SyvevanJeiPlugin());

        // The interpreter registered first is kept; the plugin's own barrel interpreter does not
        // replace it.
        assertEquals("other", run.subtypes.interpreters.get(Items.BARREL).apply(stamped(Items.BARREL, BRASS), UidContext.Ingredient));
        assertEquals(List.of(Items.BARREL, Items.CHEST), List.copyOf(run.subtypes.interpreters.keySet()));
        assertEquals(EXAMPLES, variants(run.extras.added.get(VanillaTypes.ITEM_STACK)));
        assertEquals(Map.of(), run.runtime.added);
    }

    @Test
    void disabledOrNotConnectedAddsNothing() throws Exception {
        // Turning the entries off also stops the subtype interpreters, not only the examples.
        config("jeiShowVariantEntries = false");
        join();
        Run disabled = new Run().of(new SyvevanJeiPlugin());
        assertEquals(List.of(Map.of(), Map.of(), Map.of()), List.of(disabled.subtypes.interpreters, disabled.extras.added, disabled.runtime.added));

        // Each grouping setting reaches the connection check from a different one of the two example calls.
        for (String grouping : List.of("false", "true")) {
            // The config is rewritten and the connection cleared on each pass, so the check runs
            // once with runtime examples and once with extra-ingredient examples.
            config("jeiGroupVariantsByMod = " + grouping);
            Minecraft.getInstance().connection = null;
            Run offline = new Run().of(new SyvevanJeiPlugin());
            assertEquals(List.of(Map.of(), Map.of(), Map.of()), List.of(offline.subtypes.interpreters, offline.extras.added, offline.runtime.added));
        }
    }
}
