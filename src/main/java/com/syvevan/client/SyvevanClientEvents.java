/*
 * During model baking, scans the block and item registries for entity blocks and their block
 * items, then walks the baked model map once. Each inventory model is replaced by a FrapiSupport
 * item wrapper, and each other model whose id names an entity block by a block wrapper. Item
 * wrappers get the parent block id and default horizontal facing when the item places an entity
 * block, otherwise nulls, plus generated layer textures taken from the unwrapped model. A summary,
 * or a warning when either count stays zero, is logged at the end.
 */
package com.syvevan.client;

import com.syvevan.Syvevan;
import com.syvevan.client.model.FaceKeys;
import com.syvevan.client.model.ItemVariantWrapper;
import com.syvevan.compat.frapi.FrapiSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps baked models after baking: every inventory (item) model, and every
 * block model of a block that is an {@link EntityBlock}. Item models get their
 * generated-layer textures captured before wrapping.
 */
@EventBusSubscriber(modid = Syvevan.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SyvevanClientEvents {

    /**
     * Captured for each {@link BlockItem} whose block is an {@link EntityBlock}:
     * the block's id and the horizontal facing of its default state, if any.
     */
    private record ByBlockItemInfo(ResourceLocation blockId, @Nullable Direction facing) {}

    /**
     * Replaces matching entries of the baked model map with wrapped models and
     * logs how many were wrapped.
     */
    @SubscribeEvent
    public static void onModifyBakingResult(final ModelEvent.ModifyBakingResult event) {
        // Ids of every registered entity block; a non-inventory model whose id is outside this set
        // is left unwrapped.
        Set<ResourceLocation> entityBlockIds = new HashSet<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof EntityBlock) {
                entityBlockIds.add(BuiltInRegistries.BLOCK.getKey(block));
            }
        }

        // Keyed by item id, which is what an inventory model location's id holds, so the lookup in
        // the loop below finds the parent block for that item's model.
        Map<ResourceLocation, ByBlockItemInfo> entityBlockItems = new HashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BlockItem blockItem && blockItem.getBlock() instanceof EntityBlock) {
                Block block = blockItem.getBlock();
                entityBlockItems.put(
                        BuiltInRegistries.ITEM.getKey(item),
                        new ByBlockItemInfo(BuiltInRegistries.BLOCK.getKey(block),
                                FaceKeys.horizontalFacingOf(block.defaultBlockState())));
            }
        }

        // wrapped counts block model entries, one per blockstate variant, while blocks collects
        // distinct block ids, so ten wrapped models may span a single block.
        int wrapped = 0;
        int wrappedItems = 0;
        Set<ResourceLocation> blocks = new HashSet<>();
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : event.getModels().entrySet()) {
            ModelResourceLocation mrl = entry.getKey();
            // Checked first: every inventory entry is wrapped as an item and skips the
            // entity-block test entirely.
            if ("inventory".equals(mrl.getVariant())) {
                // Read from the original model, before setValue replaces it with the wrapper.
                List<ResourceLocation> genLayers = ItemVariantWrapper.captureGeneratedLayers(entry.getValue());
                ByBlockItemInfo info = entityBlockItems.get(mrl.id());
                if (info != null) {
                    entry.setValue(FrapiSupport.wrapItem(entry.getValue(),
                            info.blockId(), info.facing(), genLayers));
                } else {
                    entry.setValue(FrapiSupport.wrapItem(entry.getValue(),
                            /* parentBlockId */ null, /* facing */ null, genLayers));
                }
                wrappedItems++;
                continue;
            }
            if (!entityBlockIds.contains(mrl.id())) continue;
            entry.setValue(FrapiSupport.wrapBlock(entry.getValue(), mrl.id()));
            wrapped++;
            blocks.add(mrl.id());
        }
        // Either count alone triggers the warning, so 40 block wraps with 0 item wraps still
        // warns.
        if (wrapped == 0 || wrappedItems == 0) {
            Syvevan.LOGGER.warn("syvevan: zero wraps (blocks={}, items={}) — hook chain broken?",
                    wrapped, wrappedItems);
        } else {
            Syvevan.LOGGER.info("syvevan: wrapped {} block models across {} blocks + {} item models",
                    wrapped, blocks.size(), wrappedItems);
        }
    }

    private SyvevanClientEvents() {}
}
