/*
 * Keeps a fixed-size array of boost stacks for a container item and mirrors it into that item's
 * NBT "BoostItems" list. The array is filled once from the item's tag at construction. Every
 * change made through the slot setter, or through a partial split, marks the inventory dirty,
 * which writes the whole array back. When bound to a player slot, the container stack is looked up
 * again on each write; the unbound form never writes by itself.
 */
package ru.garrarel.boost;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Виртуальный инвентарь для слотов бустов внутри предмета.
 * Читает/пишет NBT предмета ItemBoostContainer.
 */
public class BoostContainerInventory implements IInventory {

    private final InventoryPlayer playerInv;
    private final int heldSlot;
    private final ItemStack[] slots;
    private final int slotCount;

    public BoostContainerInventory(InventoryPlayer playerInv, int heldSlot, int slotCount) {
        this.playerInv = playerInv;
        this.heldSlot = heldSlot;
        this.slotCount = slotCount;
        this.slots = new ItemStack[slotCount];
        // If the player's held slot is empty, readFromStack gets null and all slots stay null.
        readFromStack(getContainerStack());
    }

    /** Конструктор для стека без привязки к инвентарю игрока. */
    public BoostContainerInventory(ItemStack containerStack, int slotCount) {
        this.playerInv = null;
        this.heldSlot = -1;
        this.slotCount = slotCount;
        this.slots = new ItemStack[slotCount];
        readFromStack(containerStack);
    }

    private ItemStack getContainerStack() {
        if (playerInv != null && heldSlot >= 0) {
            return playerInv.func_70301_a(heldSlot);
        }
        return null;
    }

    private void readFromStack(ItemStack containerStack) {
        if (containerStack == null || containerStack.func_77978_p() == null) return;
        NBTTagCompound tag = containerStack.func_77978_p();
        NBTTagList list = tag.func_150295_c("BoostItems", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound item = list.func_150305_b(i);
            // The byte is masked to 0..255 so slots written as (byte) i read back correctly: i =
            // 200 is stored as -56, and -56 & 255 gives 200. Entries outside slotCount are
            // skipped.
            int slot = item.func_74771_c("Slot") & 255;
            if (slot >= 0 && slot < slotCount) {
                slots[slot] = ItemStack.func_77949_a(item);
            }
        }
    }

    public void writeToNBT() {
        // In the unbound constructor getContainerStack is null, so this does nothing; callers must
        // use writeToNBT(stack) instead.
        writeToNBT(getContainerStack());
    }

    public void writeToNBT(ItemStack containerStack) {
        if (containerStack == null) return;
        if (containerStack.func_77978_p() == null) {
            containerStack.func_77982_d(new NBTTagCompound());
        }
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < slotCount; i++) {
            if (slots[i] != null) {
                NBTTagCompound item = new NBTTagCompound();
                item.func_74774_a("Slot", (byte) i);
                slots[i].func_77955_b(item);
                list.func_74742_a(item);
            }
        }
        // The list is rebuilt from scratch and replaces the old one, so emptied slots vanish from
        // the NBT.
        containerStack.func_77978_p().func_74782_a("BoostItems", list);
    }

    @Override
    public int func_70302_i_() {
        return slotCount;
    }

    @Override
    public ItemStack func_70301_a(int i) {
        return (i >= 0 && i < slotCount) ? slots[i] : null;
    }

    @Override
    public ItemStack func_70298_a(int i, int amt) {
        ItemStack s = func_70301_a(i);
        if (s == null) return null;
        // A request for at least the whole stack empties the slot through the setter, which also
        // saves; otherwise the stack is split and saved explicitly.
        if (s.field_77994_a <= amt) {
            func_70299_a(i, null);
            return s;
        }
        ItemStack split = s.func_77979_a(amt);
        func_70296_d();
        return split;
    }

    @Override
    public ItemStack func_70304_b(int i) {
        ItemStack s = func_70301_a(i);
        // Goes through the setter, so clearing the slot is also written to NBT.
        func_70299_a(i, null);
        return s;
    }

    @Override
    public void func_70299_a(int i, ItemStack s) {
        if (i >= 0 && i < slotCount) {
            slots[i] = s;
            // Stacks are cut to the one-per-slot limit; note this changes the caller's own stack
            // object.
            if (s != null && s.field_77994_a > func_70297_j_()) {
                s.field_77994_a = func_70297_j_();
            }
            func_70296_d();
        }
    }

    @Override
    public String func_145825_b() {
        return "BoostContainer";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        return 1; // 1 буст на слот
    }

    @Override
    public void func_70296_d() {
        writeToNBT();
        // Unbound inventories have no player inventory to mark dirty.
        if (playerInv != null) playerInv.func_70296_d();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int i, ItemStack stack) {
        // Только бусты
        return stack != null && stack.func_77973_b() instanceof ItemBoost;
    }
}
