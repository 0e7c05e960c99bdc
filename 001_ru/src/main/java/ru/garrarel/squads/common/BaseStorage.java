/*
 * Holds a fixed grid of item stacks for a base, MAX_BANKS banks of SLOTS_PER_BANK slots each, and
 * converts it to and from an NBT compound. writeNBT stores only non-empty banks, each with its
 * index, and each stack with its slot byte. readNBT first clears every bank, then refills from
 * those entries and skips any bank index or slot out of range.
 */
package ru.garrarel.squads.common;

import java.util.Arrays;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Multi-bank storage of the squad base. 12 banks x 54 slots (double chest).
 * Serialized via NBT.
 */
public class BaseStorage {

    public static final int SLOTS_PER_BANK = 54;
    public static final int MAX_BANKS = 12;

    /** [bank][slot]. */
    private final ItemStack[][] banks = new ItemStack[MAX_BANKS][];

    public BaseStorage() {
        // Each row is allocated here, so after construction bank() returns a non-null array for
        // every valid index.
        for (int i = 0; i < MAX_BANKS; i++)
            banks[i] = new ItemStack[SLOTS_PER_BANK];
    }

    public ItemStack[] bank(int idx) {
        // The live row is returned, so writes to it change the storage directly; an index outside
        // 0..11 gives null.
        return (idx >= 0 && idx < MAX_BANKS) ? banks[idx] : null;
    }

    /** Whether the bank is empty; empty banks are skipped when serializing. */
    public boolean isBankEmpty(int idx) {
        final ItemStack[] b = bank(idx);
        // Out-of-range indices count as empty.
        if (b == null)
            return true;
        for (ItemStack s : b)
            if (s != null)
                return false;
        return true;
    }

    // ------------------------------------------------------------------ NBT

    public NBTTagCompound writeNBT() {
        NBTTagCompound root = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < MAX_BANKS; i++) {
            // Empty banks are left out, so a fully empty storage writes an empty banks list.
            if (isBankEmpty(i))
                continue;
            NBTTagCompound bankTag = new NBTTagCompound();
            bankTag.func_74768_a("bank", i);
            NBTTagList items = new NBTTagList();
            final ItemStack[] arr = banks[i];
            for (int s = 0; s < arr.length; s++) {
                if (arr[s] == null)
                    continue;
                NBTTagCompound it = new NBTTagCompound();
                // The slot fits in a byte because slots run from 0 to 53.
                it.func_74774_a("slot", (byte) s);
                arr[s].func_77955_b(it);
                items.func_74742_a(it);
            }
            bankTag.func_74782_a("items", items);
            list.func_74742_a(bankTag);
        }
        root.func_74782_a("banks", list);
        return root;
    }

    public void readNBT(NBTTagCompound root) {
        // Clearing first means a bank missing from the NBT reads back empty instead of keeping its
        // old stacks, and a null root leaves everything empty.
        for (int i = 0; i < MAX_BANKS; i++)
            Arrays.fill(banks[i], null);
        if (root == null)
            return;
        // Type 10 is the NBT compound tag id, so only compound entries are read from the list.
        NBTTagList list = root.func_150295_c("banks", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound bankTag = list.func_150305_b(i);
            final int idx = bankTag.func_74762_e("bank");
            if (idx < 0 || idx >= MAX_BANKS)
                continue;
            NBTTagList items = bankTag.func_150295_c("items", 10);
            for (int j = 0; j < items.func_74745_c(); j++) {
                NBTTagCompound it = items.func_150305_b(j);
                // Masking reads the byte as unsigned, 0..255, so the range check drops any slot
                // above 53.
                final int s = it.func_74771_c("slot") & 0xFF;
                if (s < 0 || s >= SLOTS_PER_BANK)
                    continue;
                banks[idx][s] = ItemStack.func_77949_a(it);
            }
        }
    }
}
