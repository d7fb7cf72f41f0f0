// Stand-in for Minecraft's TextureAtlas: lays stitched 16x16 sprites out on a grid and answers their UVs.
package net.minecraft.client.renderer.texture;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Unlike vanilla, every sprite is a 16x16 cell with no image data. Each upload replaces the
 * layout: missingno first, then the ids sorted and deduplicated, in rows of ceil(sqrt(count))
 * columns. For example, 4 ids give 5 cells in 3 columns and 2 rows, 48x32 pixels.
 */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int SPRITE_SIZE = 16;
    private final ResourceLocation location;
    private Map<ResourceLocation, TextureAtlasSprite> texturesByName;
    private TextureAtlasSprite missing;
    private int width, height;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        layout(List.of());
    }

    public void upload(Collection<ResourceLocation> spriteIds) {
        layout(spriteIds);
        LOGGER.info("Created: {}x{}x0 {}-atlas", width, height, location);
    }

    /** Stitches missingno, then {@code spriteIds} sorted, row by row on a square-ish grid, replacing the previous layout. */
    private void layout(Collection<ResourceLocation> spriteIds) {
        List<ResourceLocation> ids = new ArrayList<>(List.of(MissingTextureAtlasSprite.getLocation()));
        new TreeSet<>(spriteIds).stream().filter(id -> !id.equals(ids.get(0))).forEach(ids::add);
        int count = ids.size();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        width = columns * SPRITE_SIZE;
        height = rows * SPRITE_SIZE;
        Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
        int i = 0;
        for (ResourceLocation id : ids) {
            SpriteContents contents = new SpriteContents(id, SPRITE_SIZE, SPRITE_SIZE);
            sprites.put(id, new TextureAtlasSprite(location, contents, width, height, i % columns * SPRITE_SIZE, i / columns * SPRITE_SIZE));
            i++;
        }
        texturesByName = Collections.unmodifiableMap(sprites);
        missing = sprites.get(MissingTextureAtlasSprite.getLocation());
    }

    public ResourceLocation location() {
        return location;
    }

    /** The sprite stitched as {@code id}, or the missing sprite. */
    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return texturesByName.getOrDefault(id, missing);
    }

    /** Every stitched sprite by id, missingno included. */
    public Map<ResourceLocation, TextureAtlasSprite> getTextures() {
        return texturesByName;
    }
}
