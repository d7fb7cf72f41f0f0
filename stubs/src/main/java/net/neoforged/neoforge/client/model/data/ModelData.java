// Stand-in for NeoForge's ModelData: an immutable map of model properties to values.
package net.neoforged.neoforge.client.model.data;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class ModelData {
    public static final ModelData EMPTY = builder().build();

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public Set<ModelProperty<?>> getProperties() {
        return properties.keySet();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }

    /** A builder starting from this data's properties. */
    public Builder derive() {
        return new Builder(properties);
    }

    public static Builder builder() {
        return new Builder(Map.of());
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;

        private Builder(Map<ModelProperty<?>, Object> from) {
            properties = new IdentityHashMap<>(from);
        }

        /**
         * The value is stored without any check, unlike NeoForge, whose builder rejects a value
         * that the property's predicate refuses.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Collections.unmodifiableMap(new IdentityHashMap<>(properties)));
        }
    }
}
