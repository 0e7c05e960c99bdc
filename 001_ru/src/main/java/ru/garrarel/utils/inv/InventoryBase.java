/*
 * Extends the vanilla basic inventory with a list view of its slots and NBT save and load.
 * writeToNBT stores only occupied slots, each tagged with its index, and readFromNBT empties every
 * slot before restoring from that list, so the pair round-trips the contents.
 */
package ru.garrarel.utils.inv;

import java.util.Arrays;
import java.util.List;

import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** A plain inventory that lists its stacks and saves them to NBT (list "Items" of {Slot byte + stack}). */
public class InventoryBase extends InventoryBasic {

    public InventoryBase(String title, boolean customName, int size) {
        super(title, customName, size);
    }

    /** Every slot's stack, empty slots as null. */
    public List<ItemStack> getItems() {
        ItemStack[] items = new ItemStack[func_70302_i_()];
        for (int i = 0; i < items.length; i++) items[i] = func_70301_a(i);
        // The list is fixed-size and backed by a new array, so setting its elements leaves the
        // inventory's slots unchanged.
        return Arrays.asList(items);
    }

    public void readFromNBT(NBTTagCompound tag) {
        // Clearing first makes slots absent from the saved list come back empty instead of keeping
        // their previous stacks.
        for (int i = 0; i < func_70302_i_(); i++) func_70299_a(i, null);
        NBTTagList list = tag.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound item = list.func_150305_b(i);
            // The byte is read unsigned, undoing the (byte) cast in writeToNBT for indexes 128 to
            // 255. An entry for slot 30 in a 27-slot inventory is skipped.
            int slot = item.func_74771_c("Slot") & 255;
            if (slot < func_70302_i_()) func_70299_a(slot, ItemStack.func_77949_a(item));
        }
    }

    public void writeToNBT(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < func_70302_i_(); i++) {
            ItemStack stack = func_70301_a(i);
            if (stack == null) continue;
            NBTTagCompound item = new NBTTagCompound();
            item.func_74774_a("Slot", (byte) i);
            stack.func_77955_b(item);
            list.func_74742_a(item);
        }
        tag.func_74782_a("Items", list);
    }
}
