// Stand-in for Minecraft's ItemOverrides: picks a model for a stack from the model's override list.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();

    /** One override: the model used when {@code matches} accepts the stack. */
    public record BakedOverride(Predicate<ItemStack> matches, @Nullable BakedModel model) {}

    private final List<BakedOverride> overrides;

    protected ItemOverrides() {
        this(List.of());
    }

    public ItemOverrides(List<BakedOverride> overrides) {
        this.overrides = List.copyOf(overrides);
    }

    /** The first matching override's model, else {@code model}. */
    @Nullable
    public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                              @Nullable LivingEntity entity, int seed) {
        for (BakedOverride o : overrides) {
            if (o.matches().test(stack)) return o.model();
        }
        return model;
    }
}
