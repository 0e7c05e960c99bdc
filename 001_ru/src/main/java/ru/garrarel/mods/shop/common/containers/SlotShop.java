package ru.garrarel.mods.shop.common.containers;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * A shop display slot: shows the goods at its place in the scrolled window; nothing can be put in
 * or taken out (buying is done by the container's click).
 */
public class SlotShop extends Slot {

    private final int index;
    private final ContainerShop container;

    public SlotShop(IInventory inventory, int index, int x, int y, ContainerShop container) {
        super(inventory, index, x, y);
        this.index = index;
        this.container = container;
    }

    @Override
    public ItemStack func_75211_c() {
        // The slot index plus the scroll offset: slot 3 with offset 18 shows item 21. Past the
        // inventory's end the slot shows empty.
        int i = index + container.getScrollOffset();
        return i < field_75224_c.func_70302_i_() ? field_75224_c.func_70301_a(i) : null;
    }

    @Override
    public boolean func_75216_d() {
        return func_75211_c() != null;
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return false;
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        return false;
    }
}
