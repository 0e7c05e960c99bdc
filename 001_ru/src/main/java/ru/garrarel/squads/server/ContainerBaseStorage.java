/*
 * Lays out a base storage as a 6 by 9 grid above the player's own slots, and moves stacks between
 * the two on shift-click. Container slot numbers run storage first (0 to 53), then up to three
 * rows of the player's main inventory, then the hotbar. func_82846_b relies on that order,
 * treating any number below the storage size as a storage slot. The row count depends on the
 * player's backpack, so the container's size varies per player.
 */
package ru.garrarel.squads.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * Container для 54 слотов (6 рядов * 9 кол) + inventory игрока снизу.
 */
public class ContainerBaseStorage extends Container {

    private final BaseStorageInventory storage;

    public ContainerBaseStorage(InventoryPlayer playerInv, BaseStorageInventory storage) {
        this.storage = storage;

        int rows = 6, cols = 9;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Storage slot c + r * 9 sits 18 pixels per cell from (8, 18); row 2, column 3 is
                // slot 21 at (62, 54).
                func_75146_a(new Slot(storage, c + r * cols, 8 + c * 18, 18 + r * 18));
            }
        }
        int playerY = 18 + rows * 18 + 13;
        // grid рюкзака
        int backpackLevel = computeBackpackLevel(playerInv.field_70458_d);
        // Rows shown equal the backpack level capped at 3, so no backpack means no rows. The
        // offset of 9 skips the hotbar's inventory indices 0 to 8.
        for (int r = 0; r < Math.min(3, backpackLevel); r++) {
            for (int c = 0; c < 9; c++) {
                func_75146_a(new Slot(playerInv, c + r * 9 + 9, 8 + c * 18, playerY + r * 18));
            }
        }
        // hotbar
        for (int c = 0; c < 9; c++) {
            // The hotbar stays at playerY + 59, which is 198, however many rows are shown above
            // it.
            func_75146_a(new Slot(playerInv, c, 8 + c * 18, playerY + 59));
        }
    }

    private static int computeBackpackLevel(net.minecraft.entity.player.EntityPlayer player) {
        try {
            ru.garrarel.inventory.common.player.PlayerInventoryProperty prop = ru.garrarel.inventory.common.player.PlayerInventoryProperty.get(player);
            if (prop == null) return 0;
            ItemStack bp = prop.inventory.backpackInventory[1];
            if (bp == null || !(bp.func_77973_b() instanceof ru.garrarel.items.Backpack)) return 0;
            return ((ru.garrarel.items.Backpack) bp.func_77973_b()).getLevel() + 1;
        } catch (Throwable t) { return 0; }
    }

    public BaseStorageInventory getStorage() { return storage; }

    @Override
    public boolean func_75145_c(EntityPlayer p) { return true; }

    @Override
    public ItemStack func_82846_b(EntityPlayer p, int slotId) {
        ItemStack out = null;
        Slot slot = (Slot) field_75151_b.get(slotId);
        if (slot == null || !slot.func_75216_d()) return null;
        ItemStack stack = slot.func_75211_c();
        out = stack.func_77946_l();
        int storageSize = storage.func_70302_i_();
        if (slotId < storageSize) {
            // Storage stacks move into the player slots, filled from the last one backwards. A
            // merge that moves nothing returns null, leaving the slot as it was.
            if (!func_75135_a(stack, storageSize, field_75151_b.size(), true)) return null;
        } else {
            if (!func_75135_a(stack, 0, storageSize, false)) return null;
        }
        if (stack.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();
        return out;
    }
}
