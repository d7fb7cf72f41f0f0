package com.syvevan.client.model;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/**
 * Face key names ("top", "bottom", "front", "back", "left", "right", "side")
 * and helpers to find a block state's horizontal facing.
 */
public final class FaceKeys {

    /**
     * Which face keys may apply to a given side, most specific first.
     * {@code facing} is the block state's horizontal facing; without one (or
     * with a vertical one) horizontal sides map to "side" only.
     */
    public static List<String> candidates(final Direction side, @Nullable final Direction facing) {
        // For example, with facing NORTH, side EAST gives ["left", "side"], because
        // NORTH.getClockWise() is EAST. Side SOUTH gives ["back", "side"].
        return switch (side) {
            case UP -> List.of("top");
            case DOWN -> List.of("bottom");
            default -> {
                // A vertical facing cannot define front or back, so all four horizontal sides map
                // to "side".
                if (facing == null || facing.getAxis().isVertical()) {
                    yield List.of("side");
                }
                String relative;
                if (side == facing) relative = "front";
                else if (side == facing.getOpposite()) relative = "back";
                else if (side == facing.getClockWise()) relative = "left";
                else relative = "right";
                // Order matters: callers try the relative key first and fall back to "side".
                yield List.of(relative, "side"); // (ideal first — side as fallback)
            }
        };
    }

    /**
     * Resolves a serialized {@link Direction} name, returning {@code null} if the
     * input is {@code null} or doesn't name a horizontal direction.
     */
    @Nullable
    public static Direction horizontalFromName(@Nullable final String serialized) {
        if (serialized == null) return null;
        Direction d = Direction.byName(serialized);
        // byName returns null for unknown names. "up" and "down" resolve but are rejected here as
        // vertical.
        return d != null && d.getAxis().isHorizontal() ? d : null;
    }

    /**
     * Reads the block's horizontal orientation, trying in order:
     * <ol>
     *   <li>{@code HORIZONTAL_FACING};</li>
     *   <li>{@code FACING}, if its value is horizontal;</li>
     *   <li>any other {@link Property} named {@code "facing"} or
     *       {@code "direction"} whose value names a horizontal direction;</li>
     *   <li>{@code null} when nothing matches.</li>
     * </ol>
     */
    @Nullable
    public static Direction horizontalFacingOf(@Nullable final BlockState state) {
        if (state == null) return null;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        // A FACING of up or down returns null at this point, so the name-based search below is
        // skipped.
        if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction f = state.getValue(BlockStateProperties.FACING);
            return f.getAxis().isHorizontal() ? f : null;
        }
        // This covers properties that are not the vanilla constants but whose values serialize to
        // direction names, such as "north".
        for (Property<?> property : state.getProperties()) {
            String name = property.getName();
            if (!name.equals("facing") && !name.equals("direction")) continue;
            Direction d = horizontalFromName(serializedValue(state, property));
            if (d != null) return d;
        }
        return null;
    }

    /**
     * Captures the {@link Property}'s value type so its value can be passed
     * to {@link Property#getName(Comparable)}.
     */
    private static <T extends Comparable<T>> String serializedValue(
            final BlockState state, final Property<T> property) {
        // getName serializes the value, for example "north" for a Direction, which
        // horizontalFromName parses back.
        return property.getName(state.getValue(property));
    }

    private FaceKeys() {}
}
