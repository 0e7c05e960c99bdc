// Stand-in for Minecraft 1.7.10: InventoryBasic, only the members this project calls.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {
    private String field_70483_a;
    private int field_70481_b;
    private ItemStack[] field_70482_c;
    private List field_70480_d;
    private boolean field_94051_e;

    public InventoryBasic(String title, boolean customName, int size) {
        this.field_70483_a = title;
        this.field_94051_e = customName;
        this.field_70481_b = size;
        this.field_70482_c = new ItemStack[size];
    }

    public void func_110134_a(IInvBasic listener) {
        if (this.field_70480_d == null) {
            this.field_70480_d = new ArrayList();
        }
        this.field_70480_d.add(listener);
    }

    public void func_110132_b(IInvBasic listener) {
        if (this.field_70480_d != null) {
            this.field_70480_d.remove(listener);
        }
    }

    public ItemStack func_70301_a(int slot) {
        return slot >= 0 && slot < this.field_70482_c.length ? this.field_70482_c[slot] : null;
    }

    public ItemStack func_70298_a(int slot, int amount) {
        if (this.field_70482_c[slot] == null) {
            return null;
        }
        ItemStack taken;
        if (this.field_70482_c[slot].field_77994_a <= amount) {
            taken = this.field_70482_c[slot];
            this.field_70482_c[slot] = null;
        } else {
            taken = this.field_70482_c[slot].func_77979_a(amount);
            if (this.field_70482_c[slot].field_77994_a == 0) {
                this.field_70482_c[slot] = null;
            }
        }
        this.func_70296_d();
        return taken;
    }

    public ItemStack func_70304_b(int slot) {
        ItemStack stack = this.field_70482_c[slot];
        this.field_70482_c[slot] = null;
        return stack;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        this.field_70482_c[slot] = stack;
        if (stack != null && stack.field_77994_a > this.func_70297_j_()) {
            stack.field_77994_a = this.func_70297_j_();
        }
        this.func_70296_d();
    }

    public int func_70302_i_() {
        return this.field_70481_b;
    }

    public String func_145825_b() {
        return this.field_70483_a;
    }

    public boolean func_145818_k_() {
        return this.field_94051_e;
    }

    public void func_110133_a(String title) {
        this.field_94051_e = true;
        this.field_70483_a = title;
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
        if (this.field_70480_d != null) {
            for (Object listener : this.field_70480_d) {
                ((IInvBasic) listener).func_76316_a(this);
            }
        }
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
