// Stand-in for Minecraft's GameTestHelper: a test's view of its area of a server level, positions relative to the area's origin.
package net.minecraft.gametest.framework;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, 3);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        BlockEntity be = level.getBlockEntity(absolutePos(relative));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + relative);
        return (T) be;
    }

    /** A player standing in the test area, in no connection. */
    public Player makeMockPlayer(GameType gameType) {
        Player player = new Player(level, gameType);
        BlockPos at = absolutePos(BlockPos.ZERO);
        player.setPos(at.getX(), at.getY(), at.getZ());
        return player;
    }

    /** Uses the stack on the face {@code direction} of the block next to {@code relative} in that direction. */
    public void placeAt(Player player, ItemStack stack, BlockPos relative, Direction direction) {
        BlockPos clicked = absolutePos(relative.relative(direction));
        stack.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.atCenterOf(clicked), direction, clicked, false)));
    }

    public void assertBlockPresent(Block block, BlockPos relative) {
        BlockState state = level.getBlockState(absolutePos(relative));
        if (!state.is(block)) throw new GameTestAssertException("Expected " + block + ", got " + state.getBlock() + " at " + relative);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public <E extends Entity> List<E> getEntities(EntityType<E> type) {
        return level.getEntities(type);
    }

    /**
     * Here this only marks the test as passed for the runner to check once the test method
     * returns; there are no ticks, so delayed or sequenced checks are not modelled as in the game.
     */
    public void succeed() {
        succeeded = true;
    }
}
