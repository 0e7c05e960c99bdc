package ru.garrarel.inventory.common.container;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;

public class PersonalStorageContainer extends Container {
    private final IInventory storage;

    public PersonalStorageContainer(EntityPlayer player, IInventory storageInventory) {
        this.storage = storageInventory;

        // openInventory is called here and matched by closeInventory when the container closes.
        storageInventory.func_70295_k_();
        int size = storageInventory.func_70302_i_();
        // Partial rows round up: 20 slots give 3 rows, and the last row holds 2 slots.
        int rows = (int) Math.ceil(size / 9.0D);

        // Storage slots at top: x = 8, y = 18
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 9; c++) {
                int idx = c + r * 9;
                if (idx >= size) break;
                this.func_75146_a(new Slot(storageInventory, idx, 8 + c * 18, 18 + r * 18));
            }
        }

        // Player inventory (up to 3 rows x 9) at y = base + 13
        int playerY = 18 + rows * 18 + 13;
        int backpackLevel = computeBackpackLevel(player);
        // Rows enabled based on backpack level
        for (int r = 0; r < Math.min(3, backpackLevel); r++) {
            for (int c = 0; c < 9; c++) {
                this.func_75146_a(new Slot(player.field_71071_by, c + r * 9 + 9, 8 + c * 18, playerY + r * 18));
            }
        }
        // Hotbar: always enabled
        for (int c = 0; c < 9; c++) {
            this.func_75146_a(new Slot(player.field_71071_by, c, 8 + c * 18, playerY + 58));
        }
    }

    public IInventory getStorage() {
        return storage;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return storage.func_70300_a(player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int slotId) {
        ItemStack out = null;
        Slot slot = (Slot) this.field_75151_b.get(slotId);
        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            out = stack.func_77946_l();

            int storageSize = storage.func_70302_i_();
            if (slotId < storageSize) {
                // Move from storage to player inventory/hotbar
                if (!this.func_75135_a(stack, storageSize, this.field_75151_b.size(), true)) {
                    return null;
                }
            } else {
                // Move from player to storage
                if (!this.func_75135_a(stack, 0, storageSize, false)) {
                    return null;
                }
            }

            if (stack.field_77994_a == 0) {
                slot.func_75215_d(null);
            } else {
                slot.func_75218_e();
            }
        }
        return out;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        storage.func_70305_f();
    }

    private static int computeBackpackLevel(EntityPlayer player) {
        try {
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
            if (prop == null) return 0;
            ItemStack bp = prop.inventory.backpackInventory[1];
            if (bp == null || !(bp.func_77973_b() instanceof Backpack)) return 0;
            return ((Backpack) bp.func_77973_b()).getLevel() + 1;
        } catch (Throwable ignored) {
            // Any failure while reading the backpack counts as no backpack, which shows the hotbar
            // only.
            return 0; // fallback when the player data is unavailable
        }
    }
}
