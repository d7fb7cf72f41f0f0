// Stand-in for Minecraft's ItemInteractionResult.
package net.minecraft.world;

/**
 * Minecraft's enum also has CONSUME_PARTIAL and PASS_TO_DEFAULT_BLOCK_INTERACTION, which this stub
 * lacks.
 */
public enum ItemInteractionResult {
    SUCCESS, CONSUME, SKIP_DEFAULT_BLOCK_INTERACTION, FAIL;

    public static ItemInteractionResult of(InteractionResult result) {
        return switch (result) {
            case SUCCESS -> SUCCESS;
            case CONSUME -> CONSUME;
            case PASS -> SKIP_DEFAULT_BLOCK_INTERACTION;
            case FAIL -> FAIL;
        };
    }
}
