package ru.garrarel.mods.shop.common.containers;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;

/**
 * A container whose first slots show a window of a larger inventory, one row width at a time;
 * the window moves by the scroll position (0..1) the screen sends.
 */
public abstract class ContainerScrollable extends Container {

    /** Index in the scrollable inventory of the first visible slot. */
    private int scrollOffset;

    public abstract int getScrollableSlotsX();

    public abstract int getScrollableSlotsY();

    public abstract int getScrollableSlotsWidth();

    public abstract int getScrollableSlotsHeight();

    public abstract IInventory getScrollableInventory();

    public abstract void initScrollableSlots();

    public int getScrollableSlotsCount() {
        // For example, width 9 and height 3 give 27 visible slots.
        return getScrollableSlotsWidth() * getScrollableSlotsHeight();
    }

    public int getTotalSlotsAmount() {
        return getScrollableSlotsCount();
    }

    public int getSlotSize() {
        return 18;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void scrollTo(float scroll) {
        int hiddenRows = (getScrollableInventory().func_70302_i_() + getScrollableSlotsWidth() - 1)
                / getScrollableSlotsWidth() - getScrollableSlotsHeight();
        // Rounds to the nearest row: scroll 0.5 with 3 hidden rows gives 1.5 + 0.5, which is row
        // 2. Negative hidden rows count as 0.
        int row = (int) (Math.max(0F, Math.min(1F, scroll)) * Math.max(0, hiddenRows) + 0.5F);
        // The offset is in slots: row 2 at width 9 starts at item 18.
        scrollOffset = row * getScrollableSlotsWidth();
        refreshScrollableSlotContents();
    }

    public void refreshScrollableSlotContents() {
        // Sends changed slot contents to the listening clients.
        func_75142_b();
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Always usable, with no distance or entity check.
        return true;
    }
}
