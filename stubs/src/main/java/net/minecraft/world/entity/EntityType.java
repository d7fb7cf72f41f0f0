// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity.class);
    public static final EntityType<Player> PLAYER = new EntityType<>(Player.class);

    private final Class<T> type;

    private EntityType(Class<T> type) {
        this.type = type;
    }

    public T cast(Entity entity) {
        return type.cast(entity);
    }
}
