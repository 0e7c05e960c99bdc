// Stand-in for Minecraft 1.7.10: InventoryPlayer, only the members this project calls.
package net.minecraft.entity.player;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class InventoryPlayer implements net.minecraft.inventory.IInventory {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack field_70457_g;
    public boolean field_70459_e;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public ItemStack func_70448_g() {
        return this.field_70461_c < 9 && this.field_70461_c >= 0 ? this.field_70462_a[this.field_70461_c] : null;
    }

    public static int func_70451_h() {
        return 9;
    }

    private int slotOf(Item item) {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] != null && this.field_70462_a[i].func_77973_b() == item) {
                return i;
            }
        }
        return -1;
    }

    public int func_70447_i() {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private int stackableSlot(ItemStack stack) {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            ItemStack s = this.field_70462_a[i];
            if (s != null && s.func_77973_b() == stack.func_77973_b() && s.func_77985_e() && s.field_77994_a < s.func_77976_d()
                    && s.field_77994_a < this.func_70297_j_() && (!s.func_77981_g() || s.func_77960_j() == stack.func_77960_j())
                    && ItemStack.func_77970_a(s, stack)) {
                return i;
            }
        }
        return -1;
    }

    public int func_146029_c(Item item) {
        return this.slotOf(item);
    }

    public boolean func_146026_a(Item item) {
        int slot = this.slotOf(item);
        if (slot < 0) {
            return false;
        }
        if (--this.field_70462_a[slot].field_77994_a <= 0) {
            this.field_70462_a[slot] = null;
        }
        return true;
    }

    public boolean func_146028_b(Item item) {
        return this.slotOf(item) >= 0;
    }

    private int storePartial(ItemStack stack) {
        int left = stack.field_77994_a;
        int slot;
        if (stack.func_77976_d() == 1) {
            slot = this.func_70447_i();
            if (slot < 0) {
                return left;
            }
            if (this.field_70462_a[slot] == null) {
                this.field_70462_a[slot] = ItemStack.func_77944_b(stack);
            }
            return 0;
        }
        slot = this.stackableSlot(stack);
        if (slot < 0) {
            slot = this.func_70447_i();
        }
        if (slot < 0) {
            return left;
        }
        if (this.field_70462_a[slot] == null) {
            this.field_70462_a[slot] = stack.func_77946_l();
            this.field_70462_a[slot].field_77994_a = 0;
        }
        int room = left;
        int max = this.field_70462_a[slot].func_77976_d() - this.field_70462_a[slot].field_77994_a;
        if (room > max) {
            room = max;
        }
        int limit = this.func_70297_j_() - this.field_70462_a[slot].field_77994_a;
        if (room > limit) {
            room = limit;
        }
        if (room == 0) {
            return left;
        }
        left -= room;
        this.field_70462_a[slot].field_77994_a += room;
        return left;
    }

    public boolean func_70441_a(ItemStack stack) {
        if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) {
            return false;
        }
        if (stack.func_77951_h()) {
            int slot = this.func_70447_i();
            if (slot >= 0) {
                // Unlike Minecraft, which sets the new stack's animationsToGo to 5 here and in
                // storePartial, this stub starts no pickup animation.
                this.field_70462_a[slot] = ItemStack.func_77944_b(stack);
                stack.field_77994_a = 0;
                return true;
            }
            if (this.field_70458_d != null && this.field_70458_d.field_71075_bZ.field_75098_d) {
                stack.field_77994_a = 0;
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.field_77994_a;
            stack.field_77994_a = this.storePartial(stack);
        } while (stack.field_77994_a > 0 && stack.field_77994_a < before);
        if (stack.field_77994_a == before && this.field_70458_d != null && this.field_70458_d.field_71075_bZ.field_75098_d) {
            stack.field_77994_a = 0;
            return true;
        }
        return stack.field_77994_a < before;
    }

    public ItemStack func_70298_a(int slot, int count) {
        ItemStack[] arr = this.field_70462_a;
        if (slot >= arr.length) {
            arr = this.field_70460_b;
            slot -= this.field_70462_a.length;
        }
        if (arr[slot] == null) {
            return null;
        }
        ItemStack out;
        if (arr[slot].field_77994_a <= count) {
            out = arr[slot];
            arr[slot] = null;
            return out;
        }
        out = arr[slot].func_77979_a(count);
        if (arr[slot].field_77994_a == 0) {
            arr[slot] = null;
        }
        return out;
    }

    public ItemStack func_70304_b(int slot) {
        ItemStack[] arr = this.field_70462_a;
        if (slot >= arr.length) {
            arr = this.field_70460_b;
            slot -= this.field_70462_a.length;
        }
        ItemStack out = arr[slot];
        arr[slot] = null;
        return out;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        ItemStack[] arr = this.field_70462_a;
        if (slot >= arr.length) {
            slot -= arr.length;
            arr = this.field_70460_b;
        }
        arr[slot] = stack;
    }

    public NBTTagList func_70442_a(NBTTagList list) {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] != null) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74774_a("Slot", (byte) i);
                this.field_70462_a[i].func_77955_b(tag);
                list.func_74742_a(tag);
            }
        }
        for (int i = 0; i < this.field_70460_b.length; ++i) {
            if (this.field_70460_b[i] != null) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74774_a("Slot", (byte) (i + 100));
                this.field_70460_b[i].func_77955_b(tag);
                list.func_74742_a(tag);
            }
        }
        return list;
    }

    public void func_70443_b(NBTTagList list) {
        this.field_70462_a = new ItemStack[36];
        this.field_70460_b = new ItemStack[4];
        for (int i = 0; i < list.func_74745_c(); ++i) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74771_c("Slot") & 255;
            ItemStack stack = ItemStack.func_77949_a(tag);
            if (stack != null) {
                if (slot >= 0 && slot < this.field_70462_a.length) {
                    this.field_70462_a[slot] = stack;
                }
                if (slot >= 100 && slot < this.field_70460_b.length + 100) {
                    this.field_70460_b[slot - 100] = stack;
                }
            }
        }
    }

    public int func_70302_i_() {
        return this.field_70462_a.length + 4;
    }

    public ItemStack func_70301_a(int slot) {
        ItemStack[] arr = this.field_70462_a;
        if (slot >= arr.length) {
            slot -= arr.length;
            arr = this.field_70460_b;
        }
        return arr[slot];
    }

    public String func_145825_b() {
        return "container.inventory";
    }

    public boolean func_145818_k_() {
        return false;
    }

    public int func_70297_j_() {
        return 64;
    }

    public ItemStack func_70440_f(int slot) {
        return this.field_70460_b[slot];
    }

    public int func_70430_l() {
        int total = 0;
        for (ItemStack s : this.field_70460_b) {
            if (s != null && s.func_77973_b() instanceof ItemArmor) {
                total += ((ItemArmor) s.func_77973_b()).field_77879_b;
            }
        }
        return total;
    }

    public void func_70436_m() {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] != null) {
                this.field_70458_d.func_146097_a(this.field_70462_a[i], true, false);
                this.field_70462_a[i] = null;
            }
        }
        for (int i = 0; i < this.field_70460_b.length; ++i) {
            if (this.field_70460_b[i] != null) {
                this.field_70458_d.func_146097_a(this.field_70460_b[i], true, false);
                this.field_70460_b[i] = null;
            }
        }
    }

    /** decrementAnimations: ticks the carried items and calls onArmorTick for each worn piece. */
    public void func_70429_k() {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] != null) {
                this.field_70462_a[i].func_77973_b().func_77663_a(this.field_70462_a[i], this.field_70458_d.field_70170_p, this.field_70458_d, i, this.field_70461_c == i);
            }
        }
        for (ItemStack stack : this.field_70460_b) {
            if (stack != null) {
                stack.func_77973_b().onArmorTick(this.field_70458_d.field_70170_p, this.field_70458_d, stack);
            }
        }
    }

    public void func_70296_d() {
        this.field_70459_e = true;
    }

    public void func_70437_b(ItemStack stack) {
        this.field_70457_g = stack;
    }

    public ItemStack func_70445_o() {
        return this.field_70457_g;
    }

    public boolean func_70300_a(EntityPlayer player) {
        return !this.field_70458_d.field_70128_L && player.func_70068_e(this.field_70458_d) <= 64.0D;
    }

    public boolean func_70431_c(ItemStack stack) {
        for (ItemStack s : this.field_70460_b) {
            if (s != null && s.func_77969_a(stack)) {
                return true;
            }
        }
        for (ItemStack s : this.field_70462_a) {
            if (s != null && s.func_77969_a(stack)) {
                return true;
            }
        }
        return false;
    }

    public void func_70295_k_() {
    }

    public void func_70305_f() {
    }

    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    public void func_70455_b(InventoryPlayer other) {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            this.field_70462_a[i] = ItemStack.func_77944_b(other.field_70462_a[i]);
        }
        for (int i = 0; i < this.field_70460_b.length; ++i) {
            this.field_70460_b[i] = ItemStack.func_77944_b(other.field_70460_b[i]);
        }
        this.field_70461_c = other.field_70461_c;
    }
}
