/*
 * Presents a base storage's item array as a 54-slot inventory with a stack limit of 64. It reads
 * and writes the very array passed to the constructor, so other holders of that array see every
 * change. Both mutating calls, taking items and setting a slot, end in func_70296_d.
 */
package ru.garrarel.squads.server;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/**
 * Инвентарь-обёртка над 54 слотами хранилища базы.
 * Любое изменение помечает данные отрядов как изменённые через SquadsServer.markDirty().
 */
public class BaseStorageInventory implements IInventory {

    private final UUID baseId;
    private final int bankIdx;
    /**
     * Stored by reference with no length check, so it needs at least 54 entries to back the 54
     * slots this inventory reports.
     */
    private final ItemStack[] slots;
    private final String inventoryName;

    public BaseStorageInventory(UUID baseId, int bankIdx, ItemStack[] slots, String name) {
        this.baseId = baseId;
        this.bankIdx = bankIdx;
        this.slots = slots;
        this.inventoryName = name;
    }

    public UUID getBaseId() { return baseId; }
    public int getBankIdx() { return bankIdx; }

    @Override public int func_70302_i_() { return 54; }

    @Override public ItemStack func_70301_a(int i) { return slots[i]; }

    @Override
    public ItemStack func_70298_a(int i, int amount) {
        ItemStack s = slots[i];
        if (s == null) return null;
        ItemStack out;
        // A stack no larger than the request is handed out whole and the slot emptied, e.g. 10
        // items when 16 are asked for. A larger one has the amount split off, e.g. 64 asked for 16
        // returns 16 and leaves 48.
        if (s.field_77994_a <= amount) {
            out = s; slots[i] = null;
        } else {
            out = s.func_77979_a(amount);
            if (s.field_77994_a <= 0) slots[i] = null;
        }
        func_70296_d();
        return out;
    }

    @Override public ItemStack func_70304_b(int i) { return null; }

    @Override
    public void func_70299_a(int i, ItemStack stack) {
        slots[i] = stack;
        // An oversized stack is clamped to 64 in place, so the caller's own stack object is
        // changed as well.
        if (stack != null && stack.field_77994_a > func_70297_j_()) {
            stack.field_77994_a = func_70297_j_();
        }
        func_70296_d();
    }

    @Override public String func_145825_b() { return inventoryName; }
    @Override public boolean func_145818_k_() { return true; }
    @Override public int func_70297_j_() { return 64; }

    @Override
    public void func_70296_d() {
        SquadsServer.markDirty();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) { return true; }

    @Override public void func_70295_k_() {}
    @Override public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int i, ItemStack stack) {
        return true;
    }
}
