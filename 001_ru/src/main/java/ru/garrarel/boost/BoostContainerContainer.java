package ru.garrarel.boost;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Backpack;

/**
 * Container for a Buster Box GUI.
 *
 * Slot layout:
 *   first boostSlotCount slots → BoostContainerInventory (slots backed by NBT)
 *   then up to 3 rows          → player main inventory rows, gated by backpack level
 *   last 9 slots               → player hotbar
 *
 * The Buster Box that is currently open (at {@code heldSlotIndex}) is locked:
 * clicks on its slot and hotbar-key swaps with it are ignored.
 */
public class BoostContainerContainer extends Container {

    private final BoostContainerInventory boostInventory;
    private final InventoryPlayer playerInv;
    private final int boostSlotCount;
    private final int heldSlotIndex;

    public BoostContainerContainer(InventoryPlayer playerInv, int heldSlotIndex) {
        this.playerInv    = playerInv;
        this.heldSlotIndex = heldSlotIndex;

        // The box's slot count and NBT-backed inventory come from the stack in heldSlotIndex at
        // open time; the slot count is fixed for the life of this container.
        ItemStack heldStack = playerInv.func_70301_a(heldSlotIndex);
        this.boostSlotCount = ItemBoostContainer.getSlotCount(heldStack);
        this.boostInventory = new BoostContainerInventory(playerInv, heldSlotIndex, boostSlotCount);

        // --- Buster Box slots, centred ---
        int boostStartX = 88 - (boostSlotCount * 18) / 2;
        // Container slot indices 0..boostSlotCount-1 are the box slots; shift-click and the
        // hotbar-swap check rely on this order.
        for (int i = 0; i < boostSlotCount; i++) {
            this.func_75146_a(new SlotBoost(boostInventory, i, boostStartX + i * 18, 20));
        }

        // --- Player main inventory rows, level-gated by the equipped backpack ---
        // GUI layout: GUI is 133 tall, player inventory label at gui y=39, backpack rows start at gui y=50.
        int backpackLevel = computeBackpackLevel(playerInv.field_70458_d);
        // Level 0 adds no backpack rows, so the hotbar starts right after the box slots; levels
        // above 3 still show three rows.
        int backpackVisibleRows = Math.min(3, backpackLevel);
        for (int row = 0; row < backpackVisibleRows; row++) {
            for (int col = 0; col < 9; col++) {
                // Row 0 maps to player slots 9-17, row 1 to 18-26, row 2 to 27-35; slots 0-8 are
                // the hotbar and are added below.
                int backpackMirrorSlot = col + (row + 1) * 9;
                this.func_75146_a(new Slot(playerInv,
                        backpackMirrorSlot,
                        8 + col * 18,
                        50 + row * 18));
            }
        }

        // --- Player hotbar (slots 0-8) shown as slot row at y=109 ---
        for (int col = 0; col < 9; col++) {
            // The hotbar is always added last, so it fills the final 9 container indices.
            this.func_75146_a(new Slot(playerInv, col, 8 + col * 18, 109));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // The container closes as soon as the stack at heldSlotIndex is gone or is no longer a
        // Buster Box.
        ItemStack held = player.field_71071_by.func_70301_a(heldSlotIndex);
        return held != null && held.func_77973_b() instanceof ItemBoostContainer;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        // Contents are written back to NBT on close, then the player inventory is marked dirty so
        // the changed box stack gets saved.
        super.func_75134_a(player);
        boostInventory.writeToNBT();
        player.field_71071_by.func_70296_d();
    }

    // -----------------------------------------------------------------------
    // Shift-click
    // Slots below boostSlotCount are the Buster Box internal slots,
    // the rest are player inventory slots.
    // -----------------------------------------------------------------------
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int slotIndex) {
        ItemStack result = null;
        // Indices below boostSlotCount are box slots; all others are player slots.
        Slot slot = (Slot) this.field_75151_b.get(slotIndex);

        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            result = stack.func_77946_l();

            // Moving out of the box tries player slots from the end of the list first (reverse),
            // so the hotbar fills before backpack rows.
            if (slotIndex < boostSlotCount) {
                // From Buster Box → try to move to player inventory (slots boostSlotCount..end)
                if (!this.func_75135_a(stack, boostSlotCount, this.field_75151_b.size(), true)) {
                    return null;
                }
            } else {
                // From player inventory → only boosts that are not drill-only may go into the box
                if (!(stack.func_77973_b() instanceof ItemBoost) || ItemBoost.isDrillOnlyStack(stack)) {
                    // Non-boost and drill-only stacks from the player inventory are refused
                    // outright rather than moved elsewhere.
                    return null;
                }
                for (int i = 0; i < boostSlotCount && stack.field_77994_a > 0; i++) {
                    Slot target = (Slot) this.field_75151_b.get(i);
                    if (!target.func_75216_d() && target.func_75214_a(stack)) {
                        target.func_75215_d(stack.func_77979_a(1));
                    }
                }
            }

            // A stack fully merged away leaves an empty slot; a partial merge only notifies the
            // slot of the change.
            if (stack.field_77994_a == 0) {
                slot.func_75215_d(null);
            } else {
                slot.func_75218_e();
            }

            // Returning null when nothing moved stops the caller from repeating the shift-click.
            if (stack.field_77994_a == result.field_77994_a) {
                return null;
            }

            slot.func_82870_a(player, stack);
        }
        return result;
    }

    // -----------------------------------------------------------------------
    // Click handling — the opened booster box can't be picked up or swapped,
    // and drill-only stacks can't be swapped into the booster slots.
    // -----------------------------------------------------------------------
    @Override
    public ItemStack func_75144_a(int slotId, int clickedButton, int mode, EntityPlayer player) {
        // Ignore clicks on the slot holding the opened box.
        if (slotId >= 0 && slotId < this.field_75151_b.size()) {
            Slot clickedSlot = (Slot) this.field_75151_b.get(slotId);
            // Matching both the inventory and its index locks the opened box wherever it is
            // displayed, in the hotbar row or a backpack row.
            if (clickedSlot.field_75224_c == playerInv
                    && clickedSlot.getSlotIndex() == heldSlotIndex) {
                return null;
            }
        }
        // In mode 2 clickedButton is the hotbar index, so pressing the key of the box's own hotbar
        // slot is ignored.
        if (mode == 2 && clickedButton == heldSlotIndex) {
            return null; // block hotbar-key swaps with the opened booster
        }
        // Refuse a hotbar-key swap that would put a drill-only stack into a booster slot.
        if (mode == 2 && slotId >= 0 && slotId < boostSlotCount
                && clickedButton >= 0 && clickedButton < 9) {
            ItemStack dst = playerInv.func_70301_a(clickedButton);
            if (ItemBoost.isDrillOnlyStack(dst)) return null;
        }
        return super.func_75144_a(slotId, clickedButton, mode, player);
    }

    // -----------------------------------------------------------------------
    // SlotBoost — only accepts ItemBoost stacks (max 1 per slot via func_75219_a).
    // -----------------------------------------------------------------------
    private static class SlotBoost extends Slot {
        public SlotBoost(IInventory inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            // Only ItemBoost stacks may enter; an empty stack is rejected as well.
            if (stack == null || !(stack.func_77973_b() instanceof ItemBoost)) return false;
            ItemBoost item = (ItemBoost) stack.func_77973_b();
            BoostType newType = item.getBoostType(stack);
            // Drill-only boosts never go into a booster box.
            if (newType != null && newType.isDrillOnly()) return false;
            // Unique types = one per inventory: explosion resist, shield, armor
            if (newType == BoostType.EXPLOSION_RESIST || newType == BoostType.SHIELD
                    || newType == BoostType.ARMOR) {
                // Check if another slot already has this boost type (skip this slot)
                for (int i = 0; i < field_75224_c.func_70302_i_(); i++) {
                    // The slot being filled is skipped, so replacing a unique boost in its own
                    // slot is still allowed.
                    if (i == this.getSlotIndex()) continue;
                    ItemStack other = field_75224_c.func_70301_a(i);
                    if (other != null && other.func_77973_b() instanceof ItemBoost) {
                        if (((ItemBoost) other.func_77973_b()).getBoostType(other) == newType) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public int func_75219_a() {
            // Caps each box slot at one item regardless of the stack's own maximum size.
            return 1; // one boost per slot
        }
    }

    // ── Backpack level helper (mirrors BoostContainerGui logic) ────────────
    private static int computeBackpackLevel(EntityPlayer player) {
        // Any failure while reading the backpack property counts as no backpack, which leaves the
        // slot layout at box and hotbar only.
        try {
            PlayerInventoryProperty prop = PlayerInventoryProperty.get(player);
            if (prop == null) return 0;
            ItemStack bp = prop.inventory.backpackInventory[1];
            if (bp == null || !(bp.func_77973_b() instanceof Backpack)) return 0;
            // Level is offset by one, so a level-0 backpack unlocks one row and an empty backpack
            // slot gives zero.
            return ((Backpack) bp.func_77973_b()).getLevel() + 1;
        } catch (Throwable t) {
            return 0;
        }
    }
}
