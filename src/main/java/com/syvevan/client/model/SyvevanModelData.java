package com.syvevan.client.model;

import com.syvevan.variant.VariantId;

import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Model-data key used to thread the active variant into
 * {@link SyvevanModelWrapper#getQuads}. Populated from the BE's attachment
 * by {@link SyvevanModelWrapper#getModelData}.
 */
public final class SyvevanModelData {

    /**
     * A single shared key. Lookups match this exact instance, so both writers and readers must use
     * it.
     */
    public static final ModelProperty<VariantId> VARIANT = new ModelProperty<>();

    private SyvevanModelData() {}
}
