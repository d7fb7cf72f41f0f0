// Stand-in for FML's mod loading: finds the mod on the classpath, constructs it, wires its buses, registries and configs,
// and on a client runs the resource reload. The game folder, the side and the other loaded mod ids are its inputs.
package net.neoforged.fml;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.ClientResourceReload;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.tomlj.Toml;
import org.tomlj.TomlParseResult;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    /** Registries live as long as the process, as the game's do: a later load in the same process registers nothing again. */
    private static boolean registered;

    private final Path gameDir;
    private final List<ModContainer> containers = new ArrayList<>();

    private ModLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Loads every mod whose jar or class folder holds META-INF/neoforge.mods.toml, beside the given other mod ids. */
    public static ModLoader load(Path gameDir, Dist dist, String... otherModIds) {
        ModLoader loader = new ModLoader(gameDir);
        FMLPaths.GAMEDIR.set(gameDir);
        FMLEnvironment.dist = dist;
        // Vanilla content registers itself in its class initializers.
        List.of(Blocks.AIR, Items.AIR, BlockEntityType.BARREL);
        List<Class<?>> classes = modClasses();
        Set<String> ids = new HashSet<>(Arrays.asList(otherModIds));
        ids.addAll(List.of("minecraft", "neoforge"));
        classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).forEach(c -> ids.add(c.getAnnotation(Mod.class).value()));
        ModList.set(ids);
        // Mods are constructed here in classpath scan order, whereas FML first sorts them by their
        // declared dependencies.
        for (Class<?> modClass : classes) {
            if (modClass.isAnnotationPresent(Mod.class)) loader.construct(modClass, dist, classes);
        }
        loader.postRegistryEvents();
        loader.loadConfigs();
        return loader;
    }

    public IEventBus modBus() {
        return containers.get(0).getEventBus();
    }

    /** The client's resource reload: pack scan, block atlas stitch and model bake over the host's sprites and models. */
    public void reloadResources(Set<ResourceLocation> hostSprites, Function<TextureAtlas, Map<ModelResourceLocation, BakedModel>> hostModels) {
        ClientResourceReload.run(modBus(), hostSprites, hostModels);
    }

    /** Reads each registered config from config/<modid>-<type>.toml; absent files and keys, and refused values, take defaults. */
    public void loadConfigs() {
        for (ModContainer container : containers) {
            for (ModConfig config : container.configs) {
                // SERVER configs are read from config/ here as well, while NeoForge loads them per
                // world from that world's serverconfig folder when a server starts.
                Path file = gameDir.resolve("config").resolve(config.getFileName());
                Map<String, Object> values = new HashMap<>();
                // A missing file is left missing here, while NeoForge writes one filled with the
                // defaults.
                if (Files.exists(file)) {
                    try {
                        TomlParseResult toml = Toml.parse(file);
                        toml.errors().forEach(e -> LOGGER.warn("Error in config {}: {}", file, e.toString()));
                        toml.dottedKeySet().forEach(k -> values.put(k, toml.get(k)));
                    } catch (IOException e) {
                        LOGGER.warn("Cannot read config {}: {}", file, e.toString());
                    }
                }
                config.spec().load(values);
            }
        }
    }

    private void construct(Class<?> modClass, Dist dist, List<Class<?>> classes) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = BusBuilder.builder().classChecker(type -> {
            if (!IModBusEvent.class.isAssignableFrom(type)) throw new IllegalArgumentException(type.getSimpleName() + " is not a mod-bus event");
        }).build();
        ModContainer container = new ModContainer(modId, modBus);
        containers.add(container);
        try {
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? dist : null).toArray();
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // A subscriber with an empty modid is registered once for every constructed mod here,
            // whereas FML assigns it to the mod whose file holds the class.
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId)) || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        LOGGER.info("Loaded mod {}", modId);
    }

    private void postRegistryEvents() {
        if (registered) return;
        registered = true;
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.DATA_COMPONENT_TYPE, NeoForgeRegistries.ATTACHMENT_TYPES)) {
            // Only these five registries get a RegisterEvent here, while NeoForge posts one for
            // every registry.
            for (ModContainer c : containers) c.getEventBus().post(new RegisterEvent(registry.key(), registry));
        }
    }

    /** Each classpath root holding META-INF/neoforge.mods.toml: a class folder, or a jar file. */
    public static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(MODS_TOML))) {
                roots.add(url.openConnection() instanceof JarURLConnection jar ? Path.of(jar.getJarFileURL().toURI())
                        : Path.of(url.toURI()).getParent().getParent());
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot find the mods on the classpath", e);
        }
        return roots;
    }

    /** The classes in each mod root. */
    private static List<Class<?>> modClasses() {
        ClassLoader cl = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (Path modRoot : modRoots()) {
            try (FileSystem jar = Files.isDirectory(modRoot) ? null : FileSystems.newFileSystem(modRoot)) {
                Path root = jar != null ? jar.getPath("/") : modRoot;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        try {
                            classes.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, cl));
                        } catch (ClassNotFoundException | LinkageError e) {
                            LOGGER.debug("Skipping {}: {}", rel, e.toString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan the mod classes in " + modRoot, e);
            }
        }
        return classes;
    }
}
