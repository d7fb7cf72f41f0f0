package com.syvevan.compat.frapi;

import com.syvevan.Syvevan;
import com.syvevan.client.model.SyvevanModelWrapper;
import com.syvevan.client.model.ItemVariantWrapper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Gateway to the optional Fabric Rendering API (FRAPI) integration.
 *
 * FRAPI is detected by class name only. When it is present and the wrapped model is
 * dynamic, both wrap sites return FRAPI-aware wrappers (FrapiWrappers). Otherwise, or
 * if that fails, the plain wrappers are returned.
 */
public final class FrapiSupport {

    /** Principal FRAPI interface, probed to detect the API. */
    private static final String FABRIC_BAKED_MODEL =
            "net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel";

    /**
     * Probed once at class init; FRAPI presence cannot change afterwards.
     */
    private static final boolean AVAILABLE = classPresent(FABRIC_BAKED_MODEL);

    /**
     * A concurrent set makes add atomic, so only the first caller with a given failure class logs
     * it.
     */
    private static final Set<String> degradeLogged = ConcurrentHashMap.newKeySet();

    static {
        if (AVAILABLE) {
            Syvevan.LOGGER.info("syvevan: Fabric Rendering API detected — "
                    + "forwarding FabricBakedModel on wrapped models");
        }
    }

    /** Class probe that does not initialize the class. */
    public static boolean classPresent(String className) {
        try {
            // initialize=false loads the class without running its static initializers.
            Class.forName(className, false, FrapiSupport.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isAvailable() {
        return AVAILABLE;
    }

    /** Block wrap site. */
    public static SyvevanModelWrapper wrapBlock(BakedModel original, ResourceLocation blockId) {
        // FrapiWrappers is reached only when FRAPI was found.
        if (AVAILABLE) {
            try {
                if (FrapiWrappers.isDynamic(original)) {
                    return FrapiWrappers.block(original, blockId);
                }
            } catch (RuntimeException | LinkageError e) {
                logDegrade(e);
            }
        }
        // Reached without FRAPI, for non-dynamic models, or after a failed FRAPI attempt.
        return new SyvevanModelWrapper(original, blockId);
    }

    /** Item wrap site. */
    public static ItemVariantWrapper wrapItem(BakedModel original, @Nullable ResourceLocation blockId,
                                              @Nullable Direction facing,
                                              @Nullable List<ResourceLocation> generatedLayerSprites) {
        if (AVAILABLE) {
            try {
                // Same gate as wrapBlock; only dynamic models get the FRAPI wrapper.
                if (FrapiWrappers.isDynamic(original)) {
                    return FrapiWrappers.item(original, blockId, facing, generatedLayerSprites);
                }
            } catch (RuntimeException | LinkageError e) {
                logDegrade(e);
            }
        }
        return new ItemVariantWrapper(original, blockId, facing, generatedLayerSprites);
    }

    /** Logs each failure type once. */
    private static void logDegrade(Throwable e) {
        // Keyed by exception class name: repeated failures of one type log once, and each new type
        // logs its first occurrence.
        if (degradeLogged.add(e.getClass().getName())) {
            Syvevan.LOGGER.debug("syvevan: FRAPI wrap attempt failed ({}); using the plain wrapper",
                    e.toString());
        }
    }

    private FrapiSupport() {}
}
