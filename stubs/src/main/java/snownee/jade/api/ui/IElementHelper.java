// Stand-in for Jade's IElementHelper: builds tooltip elements; an item element holds its stack.
package snownee.jade.api.ui;

import net.minecraft.world.item.ItemStack;

public interface IElementHelper {
    IElement item(ItemStack stack);

    static IElementHelper get() {
        return ItemElement::new;
    }

    record ItemElement(ItemStack stack) implements IElement {}
}
