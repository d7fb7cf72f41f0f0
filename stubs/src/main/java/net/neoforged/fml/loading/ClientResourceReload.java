// Stand-in for the client's resource reload: pack scan, block atlas stitch, model bake, with their mod-bus events.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.*;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;

public final class ClientResourceReload {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final PackType TYPE = PackType.CLIENT_RESOURCES;

    public static void run(IEventBus modBus, Set<ResourceLocation> hostSprites,
                           Function<TextureAtlas, Map<ModelResourceLocation, BakedModel>> hostModels) {
        try {
            reload(modBus, hostSprites, hostModels);
        } catch (IOException e) {
            throw new IllegalStateException("Resource reload failed", e);
        }
    }

    private static void reload(IEventBus modBus, Set<ResourceLocation> hostSprites,
                               Function<TextureAtlas, Map<ModelResourceLocation, BakedModel>> hostModels) throws IOException {
        List<RepositorySource> sources = new ArrayList<>();
        modBus.post(new AddPackFindersEvent(TYPE, sources::add));
        List<Pack> found = new ArrayList<>();
        sources.forEach(source -> source.loadPacks(found::add));

        List<PackResources> packs = new ArrayList<>();
        // The mod's own resources: each classpath root (folder or jar) holding META-INF/neoforge.mods.toml.
        for (Path root : ModLoader.modRoots()) {
            packs.add(new PathPackResources(new PackLocationInfo("mod_resources", Component.literal("Mod Resources"), PackSource.DEFAULT, Optional.empty()), root));
        }
        found.forEach(pack -> packs.add(pack.open()));
        LOGGER.info("Reloading ResourceManager: {}", String.join(", ", packs.stream().map(PackResources::packId).toList()));
        try {
            // Directory sources of every pack's assets/minecraft/atlases/blocks.json, listed over every pack.
            Set<ResourceLocation> sprites = new TreeSet<>(hostSprites);
            for (PackResources declaring : packs) {
                IoSupplier<InputStream> file = declaring.getResource(TYPE, ResourceLocation.withDefaultNamespace("atlases/blocks.json"));
                if (file == null) continue;
                try (InputStreamReader reader = new InputStreamReader(file.get(), StandardCharsets.UTF_8)) {
                    for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sources")) {
                        JsonObject source = e.getAsJsonObject();
                        // Only directory sources are read here; the game also applies single,
                        // filter, unstitch and paletted permutation sources, which this stub
                        // skips.
                        if (!"directory".equals(source.get("type").getAsString())) continue;
                        String dir = "textures/" + source.get("source").getAsString(), prefix = source.get("prefix").getAsString();
                        for (PackResources pack : packs) {
                            for (String ns : pack.getNamespaces(TYPE)) {
                                pack.listResources(TYPE, ns, dir, (id, io) -> {
                                    String path = id.getPath();
                                    if (path.endsWith(".png")) sprites.add(ResourceLocation.fromNamespaceAndPath(ns, prefix + path.substring(dir.length() + 1, path.length() - 4)));
                                });
                            }
                        }
                    }
                }
            }
            ModelManager modelManager = Minecraft.getInstance().getModelManager();
            // Only the blocks atlas is stitched, so only it gets a TextureAtlasStitchedEvent,
            // whereas the game stitches and announces every atlas.
            TextureAtlas atlas = modelManager.getAtlas(TextureAtlas.LOCATION_BLOCKS);
            atlas.upload(sprites);
            modBus.post(new TextureAtlasStitchedEvent(atlas));

            // The baked models come from the host's function, not from the packs' model files as
            // they do in the game.
            Map<ModelResourceLocation, BakedModel> models = new HashMap<>(hostModels.apply(atlas));
            modBus.post(new ModelEvent.ModifyBakingResult(models));
            modelManager.apply(models);
            modBus.post(new ModelEvent.BakingCompleted());
        } finally {
            packs.forEach(PackResources::close);
        }
    }

    private ClientResourceReload() {}
}
