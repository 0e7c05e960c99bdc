// Stand-in for Minecraft 1.7.10: ContainerChest, only the members this project calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ContainerChest extends Container {
    private final IInventory field_75155_e;

    public ContainerChest(IInventory playerInventory, IInventory chest) {
        this.field_75155_e = chest;
        chest.func_70295_k_();
        int rows = chest.func_70302_i_() / 9;
        // This stub adds a slot for every chest slot, while Minecraft adds only (size / 9) * 9 of
        // them, so the two differ when the chest size is not a multiple of 9.
        for (int i = 0; i < chest.func_70302_i_(); i++) {
            this.func_75146_a(new Slot(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        // the backpack's rows (inventory slots 9-35), then the hotbar (0-8) below them
        for (int i = 9; i < 36; i++) {
            this.func_75146_a(new Slot(playerInventory, i, 8 + i % 9 * 18, 31 + rows * 18 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            this.func_75146_a(new Slot(playerInventory, i, 8 + i * 18, 89 + rows * 18));
        }
    }

    public IInventory func_85151_d() {
        return this.field_75155_e;
    }

    public boolean func_75145_c(EntityPlayer player) {
        return this.field_75155_e.func_70300_a(player);
    }

    /** transferStackInSlot (shift-click): a chest stack into the inventory (from its end), an inventory stack into the chest. */
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) {
            return null;
        }
        ItemStack stack = slot.func_75211_c();
        ItemStack copy = stack.func_77946_l();
        int chestSlots = this.field_75155_e.func_70302_i_();
        if (index < chestSlots) {
            if (!this.func_75135_a(stack, chestSlots, this.field_75151_b.size(), true)) {
                return null;
            }
        } else if (!this.func_75135_a(stack, 0, chestSlots, false)) {
            return null;
        }
        if (stack.field_77994_a == 0) {
            slot.func_75215_d(null);
        } else {
            slot.func_75218_e();
        }
        return copy;
    }

    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        this.field_75155_e.func_70305_f();
    }
}
