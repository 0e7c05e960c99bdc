// Stand-in for Minecraft 1.7.10: InventoryCraftResult, only the members this project calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryCraftResult implements IInventory {
    private ItemStack[] field_70467_a = new ItemStack[1];

    public int func_70302_i_() {
        return 1;
    }

    public ItemStack func_70301_a(int slot) {
        return this.field_70467_a[0];
    }

    public String func_145825_b() {
        return "Result";
    }

    public boolean func_145818_k_() {
        return false;
    }

    public ItemStack func_70298_a(int slot, int amount) {
        ItemStack stack = this.field_70467_a[0];
        this.field_70467_a[0] = null;
        return stack;
    }

    public ItemStack func_70304_b(int slot) {
        ItemStack stack = this.field_70467_a[0];
        this.field_70467_a[0] = null;
        return stack;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        this.field_70467_a[0] = stack;
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
    }

    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    public void func_70295_k_() {
    }

    public void func_70305_f() {
    }

    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }
}
