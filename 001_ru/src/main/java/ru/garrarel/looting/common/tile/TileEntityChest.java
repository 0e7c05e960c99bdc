/*
 * Holds a loot chest's 27 item slots and saves them as an "Items" list of slot-tagged stacks.
 * Inventory calls work on the slot array directly, most followed by func_70296_d, and func_70300_a
 * admits a player only while this tile is still the one at its block and the player is near it.
 */
package ru.garrarel.looting.common.tile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;

/**
 * Содержимое лут-сундука (27 слотов).
 */
public class TileEntityChest extends TileEntity implements IInventory {

    private final ItemStack[] items = new ItemStack[27];

    public void clear() {
        for (int i = 0; i < items.length; i++) items[i] = null;
        func_70296_d();
    }

    @Override public int func_70302_i_() { return items.length; }
    @Override public ItemStack func_70301_a(int slot) { return items[slot]; }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        if (items[slot] == null) return null;
        ItemStack result;
        // A request of at least the stack size takes the whole stack and empties the slot: 3 items
        // with amount 5 returns all 3. A smaller request leaves the rest in the slot and returns
        // the part func_77979_a splits off.
        if (items[slot].field_77994_a <= amount) {
            result = items[slot];
            items[slot] = null;
        } else {
            result = items[slot].func_77979_a(amount);
        }
        func_70296_d();
        return result;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack st = items[slot];
        items[slot] = null;
        return st;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        items[slot] = stack;
        func_70296_d();
    }

    @Override public String func_145825_b() { return "Сундук"; }
    @Override public boolean func_145818_k_() { return false; }
    @Override public int func_70297_j_() { return 64; }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // The tile must be the one the world reports at its own coordinates, and the player's
        // distance result to the block centre (each coordinate plus 0.5) must be at most 64.0.
        return field_145850_b != null && field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
                && player.func_70092_e(field_145851_c + 0.5D, field_145848_d + 0.5D, field_145849_e + 0.5D) <= 64.0D;
    }

    @Override public void func_70295_k_() { }
    @Override public void func_70305_f() { }
    @Override public boolean func_94041_b(int slot, ItemStack stack) { return true; }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        NBTTagList list = nbt.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            // The slot byte is read unsigned, so a stored -1 becomes 255 and fails the bound
            // check; slots absent from the list keep whatever they held.
            int slot = t.func_74771_c("Slot") & 255;
            if (slot < items.length) items[slot] = ItemStack.func_77949_a(t);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < items.length; i++) {
            // Only filled slots are written, each tagged with its index, so reading puts stacks
            // back in place.
            if (items[i] == null) continue;
            NBTTagCompound t = new NBTTagCompound();
            t.func_74774_a("Slot", (byte) i);
            items[i].func_77955_b(t);
            list.func_74742_a(t);
        }
        nbt.func_74782_a("Items", list);
    }
}
