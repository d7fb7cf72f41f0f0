package com.syvevan.client.model;

import com.syvevan.Syvevan;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Item half of the variant model. Wraps the item's own model and, on every
 * update, retextures the quads the delegate emitted with the stack's variant
 * sprites.
 *
 * <p>Best-effort: if the retexture itself crashes, the item renders with its
 * default (unmodified) skin and that reason is logged once per exception type.
 */
public final class ItemVariantModel implements ItemModel {
	private final ItemModel delegate;
	@Nullable
	private final Identifier blockId;
	@Nullable
	private final Direction facing;

	public ItemVariantModel(ItemModel delegate, @Nullable Identifier blockId, @Nullable Direction facing) {
		this.delegate = delegate;
		this.blockId = blockId;
		this.facing = facing;
	}

	// (atlas, sprite) cache for the sprite lookups every variant remap uses.
	private record SpriteKey(Identifier atlas, Identifier sprite) {}

	private final Map<SpriteKey, TextureAtlasSprite> spriteCache = new ConcurrentHashMap<>();
	// One cached lookup per source atlas, so every quad is resolved against the
	// atlas it was built for.
	private final Map<Identifier, Function<Identifier, TextureAtlasSprite>> lookupByAtlas = new ConcurrentHashMap<>();

	private Function<Identifier, TextureAtlasSprite> lookupOn(Identifier atlasLocation) {
		// Each atlas gets one lookup function. The sprite cache is shared between atlases, keyed
		// by the (atlas, sprite) pair.
		return lookupByAtlas.computeIfAbsent(atlasLocation,
			atlas -> spriteId -> spriteCache.computeIfAbsent(new SpriteKey(atlas, spriteId),
				key -> Minecraft.getInstance().getAtlasManager().get(new SpriteId(key.atlas(), key.sprite()))));
	}
	private final Set<String> missingLogged = ConcurrentHashMap.newKeySet();
	private final Set<String> failLogged = ConcurrentHashMap.newKeySet();

	@Override
	public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
		// Layers from firstLayer on are the ones the delegate appends.
		int firstLayer = output.activeLayerCount;
		this.delegate.update(output, item, resolver, displayContext, level, owner, seed);

		// Read the variant straight off the stack at render time.
		VariantId v = item.get(SyvevanComponents.VARIANT.get());
		// A stack without a variant keeps the delegate's output exactly. It adds no identity
		// element either.
		if (v == null) return;

		// Make the variant part of the render state's model identity.
		output.appendModelIdentityElement(v);

		// Retexture every layer the delegate emitted. Best-effort: any crash leaves default skins.
		boolean animated = false;
		try {
			// Only layers the delegate appended in this call are touched. Layers already in the
			// state before this update stay as they were.
			for (int i = firstLayer; i < output.activeLayerCount; i++) {
				// The flags are OR-ed, so a later non-animated layer cannot clear an earlier
				// animated one.
				animated |= retextureLayer(output.layers[i], v);
			}
			if (animated) output.setAnimated();
		} catch (RuntimeException e) {
			// Failures are logged once per exception class; later throws of the same class are
			// silent. Layers retextured before the throw keep their new quads, and setAnimated is
			// skipped.
			if (failLogged.add(e.getClass().getName())) {
				Syvevan.LOGGER.warn("syvevan: item variant retexture failed ({}); item skins are disabled for this session — rendering default skins", e.toString(), e);
			}
		}
	}

	/** An item-render grouping key: the quad's direction and the source atlas it samples. */
	private record QuadGroup(Direction direction, Identifier atlas) {}

	/**
	 * Retextures one item-render layer. Flat ({@code generated}) items are rebuilt
	 * from the variant sprites when possible; otherwise the quads are remapped in
	 * place, grouped by direction and source atlas.
	 *
	 * @return {@code true} if any emitted quad samples an animated sprite.
	 */
	private boolean retextureLayer(ItemStackRenderState.LayerRenderState layer, VariantId v) {
		List<BakedQuad> quads = layer.prepareQuadList();
		// An empty layer has nothing to retexture and cannot be animated.
		if (quads.isEmpty()) {
			return false;
		}

		if (VariantItemGeometry.isFlatGenerated(quads)) {
			List<BakedQuad> regenerated = tryRegenerate(quads, v);
			// Null means no tint group got a variant sprite. The in-place remap below then runs
			// instead.
			if (regenerated != null) {
				// The list from prepareQuadList is edited in place so the layer renders the new
				// quads.
				quads.clear();
				quads.addAll(regenerated);
				return containsAnimated(quads);
			}
			// Fall through: remap whatever the delegate emitted in place.
		}

		// Direction and source atlas can differ within one layer, so remap each group on its own.
		Map<QuadGroup, List<BakedQuad>> byGroup = new LinkedHashMap<>();
		for (BakedQuad quad : quads) {
			byGroup.computeIfAbsent(groupOf(quad), g -> new ArrayList<>()).add(quad);
		}
		Map<QuadGroup, List<BakedQuad>> remapped = new LinkedHashMap<>();
		for (Map.Entry<QuadGroup, List<BakedQuad>> entry : byGroup.entrySet()) {
			QuadGroup group = entry.getKey();
			remapped.put(group, VariantQuadRemapper.remap(entry.getValue(), v,
				missingLogged, blockId, group.direction(), facing, lookupOn(group.atlas())));
		}

		// Re-emit in the original order, drawing the next remapped quad of each group.
		Map<QuadGroup, Integer> cursor = new HashMap<>();
		List<BakedQuad> rebuilt = new ArrayList<>(quads.size());
		for (BakedQuad quad : quads) {
			QuadGroup group = groupOf(quad);
			// The cursor gives each group a 0-based running index. If group A's quads sit at
			// positions 0 and 2, they draw A's remapped quads 0 and 1. This assumes remap returns
			// one quad per input, in input order.
			int index = cursor.merge(group, 1, Integer::sum) - 1;
			rebuilt.add(remapped.get(group).get(index));
		}
		quads.clear();
		quads.addAll(rebuilt);
		return containsAnimated(quads);
	}

	private static boolean containsAnimated(List<BakedQuad> quads) {
		for (BakedQuad quad : quads) {
			// Flag bit 2 marks a quad as animated.
			if ((quad.materialInfo().flags() & 2) != 0) return true;
		}
		return false;
	}

	private static QuadGroup groupOf(BakedQuad quad) {
		return new QuadGroup(quad.direction(), quad.materialInfo().sprite().atlasLocation());
	}

	// Rebuilt geometry is cached per (variant, original sprite, layer).
	private record RegenKey(VariantId variant, Identifier originalSprite, int layerIndex) {}

	private final Map<RegenKey, List<BakedQuad>> regenCache = new ConcurrentHashMap<>();

	/**
	 * Rebuilds a flat ({@code generated}) item's quads from the variant sprites,
	 * one tint layer at a time. Layers without a variant sprite, or whose rebuild
	 * comes out empty, keep the delegate's own quads.
	 *
	 * @return the rebuilt quads, or {@code null} if no layer was rebuilt.
	 */
	@Nullable
	private List<BakedQuad> tryRegenerate(List<BakedQuad> quads, VariantId v) {
		// Regroup the delegate's quads by tint index.
		Map<Integer, List<BakedQuad>> byLayer = new LinkedHashMap<>();
		for (BakedQuad quad : quads) {
			// LinkedHashMap keeps tint groups in first-seen order.
			byLayer.computeIfAbsent(quad.materialInfo().tintIndex(), i -> new ArrayList<>()).add(quad);
		}

		List<BakedQuad> rebuilt = new ArrayList<>(quads.size());
		boolean anyRegenerated = false;
		for (Map.Entry<Integer, List<BakedQuad>> entry : byLayer.entrySet()) {
			int layerIndex = entry.getKey();
			List<BakedQuad> original = entry.getValue();
			// The first quad's sprite stands for its whole tint group, both for the variant lookup
			// and for the cache key.
			TextureAtlasSprite sprite = original.get(0).materialInfo().sprite();
			Identifier origName = sprite.contents().name();
			TextureAtlasSprite variantSprite = lookupOn(sprite.atlasLocation()).apply(
				SpriteRemap.variantSpritePath(origName.getNamespace(), origName.getPath(), v));
			// No variant sprite for this layer: pass the delegate's own quads through.
			if (VariantQuadRemapper.isMissing(variantSprite)) {
				rebuilt.addAll(original);
				continue;
			}
			// Results are cached per variant, original sprite and tint index. Empty results are
			// cached too, so a failed rebuild is not recomputed. Nothing in this class ever
			// removes entries.
			List<BakedQuad> regenerated = regenCache.computeIfAbsent(new RegenKey(v, origName, layerIndex),
				key -> VariantItemGeometry.regenerate(variantSprite, key.layerIndex()));
			if (regenerated.isEmpty()) {
				// Empty rebuild: fall back to the delegate's quads for this layer.
				rebuilt.addAll(original);
				continue;
			}
			rebuilt.addAll(regenerated);
			anyRegenerated = true;
		}
		// A partial rebuild still counts. Unrebuilt tint groups keep their own quads, emitted in
		// tint-group order rather than the delegate's interleaving.
		return anyRegenerated ? rebuilt : null;
	}
}
