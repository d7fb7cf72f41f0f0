// Stand-in for Minecraft's BaseEntityBlock: a block whose block entity comes from its type.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Concrete here, making its block entity from the supplied type. Minecraft's BaseEntityBlock is
 * abstract.
 */
public class BaseEntityBlock extends Block implements EntityBlock {
    private final Supplier<? extends BlockEntityType<?>> type;

    public BaseEntityBlock(Supplier<? extends BlockEntityType<?>> type, Property<?>... properties) {
        super(properties);
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }
}
