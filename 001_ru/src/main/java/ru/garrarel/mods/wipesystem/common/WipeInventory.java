/*
 * Backs the buyer's buffer with a plain 27-slot array. Out-of-range slot numbers are ignored or
 * answered with null rather than throwing. The slot filter defers to the WipeTable passed in, so
 * what the buffer accepts follows whatever that table currently holds. The dirty, open and close
 * callbacks do nothing, and the inventory keeps no saved state.
 */
package ru.garrarel.mods.wipesystem.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/**
 * Инвентарь-буфер скупщика: 27 слотов, принимает только то, что
 * скупается по таблице (func_94041_b -> table.accepts()).
 */
public class WipeInventory implements IInventory {

    public static final int SIZE = 27;

    private final ItemStack[] items = new ItemStack[SIZE];
    private final WipeTable table;

    public WipeInventory(WipeTable table) {
        this.table = table;
    }

    @Override
    public int func_70302_i_() {
        return items.length;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return (slot < 0 || slot >= items.length) ? null : items[slot];
    }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        ItemStack stack = func_70301_a(slot);
        if (stack == null) return null;

        // Asking for at least the whole count empties the slot and returns that same stack object.
        // For example, asking for 64 from a 20-item stack returns all 20.
        if (stack.field_77994_a <= amount) {
            items[slot] = null;
            func_70296_d();
            return stack;
        }

        // Splitting returns the requested part and leaves the remainder in the slot. The following
        // check clears the slot if the split drained it to zero.
        ItemStack split = stack.func_77979_a(amount);
        if (stack.field_77994_a <= 0) items[slot] = null;

        func_70296_d();
        return split;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack stack = func_70301_a(slot);
        // For an out-of-range slot this returns null and changes nothing.
        if (slot >= 0 && slot < items.length) items[slot] = null;
        return stack;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.length) return;

        items[slot] = stack;
        // Counts over 64 are clamped on the passed stack object itself. A stack of 100 is stored
        // as 64, and the caller's object now also reads 64.
        if (stack != null && stack.field_77994_a > func_70297_j_()) stack.field_77994_a = func_70297_j_();

        func_70296_d();
    }

    @Override
    public String func_145825_b() {
        return "Вайп-скупка";
    }

    @Override
    public boolean func_145818_k_() {
        return true;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_70295_k_() {
    }

    @Override
    public void func_70305_f() {
    }

    /** Слот принимает только предметы, которые скупаются по таблице. */
    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        // The slot number is ignored, so every slot takes the same stacks. A null or empty stack
        // is refused because the table's find returns null for it.
        return table.accepts(stack);
    }
}
