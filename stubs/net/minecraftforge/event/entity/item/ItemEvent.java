// Stand-in for Minecraft Forge 1.7.10: ItemEvent, only the members this project calls.
package net.minecraftforge.event.entity.item;

import net.minecraft.entity.item.EntityItem;

public class ItemEvent extends net.minecraftforge.event.entity.EntityEvent {
    public final EntityItem entityItem;

    public ItemEvent(EntityItem itemEntity) {
        super(itemEntity);
        this.entityItem = itemEntity;
    }
}
