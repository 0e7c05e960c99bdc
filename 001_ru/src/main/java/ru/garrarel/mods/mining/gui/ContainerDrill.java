package ru.garrarel.mods.mining.gui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;

/**
 * Layout:
 *   - Loot:     3 rows × 9 cols, output-only (slots 0..26)
 *   - Booster:  2 slots (locked, slots 27..28) — filled by shift-click from the player inventory
 *   - Player main + hotbar inventory
 */
public class ContainerDrill extends Container {

    public static final int ROWS     = 3;
    public static final int X_SIZE   = 214;
    public static final int LOOT_X   = 11;
    public static final int LOOT_Y   = 66;
    public static final int BOOST_X  = 152;
    public static final int BOOST_Y  = 131;
    public static final int BOOST_STEP = 24;
    public static final int INV_Y    = 167;
    public static final int Y_SIZE   = 251;

    private final IInventory drill;

    /**
     * Slot order sets the indexes used below: 0..26 loot, 27..28 boosters, then 27 main-inventory
     * slots and 9 hotbar slots.
     */
    public ContainerDrill(EntityPlayer player, IInventory drill) {
        this.drill = drill;

        // Loot — output only, drill inserts but player can't
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // Loot slot n maps to drill inventory index n, e.g. row 1, col 4 is index 13 at x
                // 83, y 84.
                func_75146_a(new SlotOutputOnly(drill,
                        col + row * 9,
                        LOOT_X + col * 18,
                        LOOT_Y + row * 18));
            }
        }

        // Booster — locked: one item per slot, no manual removal
        for (int i = 0; i < 2; i++) {
            // Boosters use drill inventory indexes 27 and 28, spaced BOOST_STEP apart; the drill
            // inventory must hold at least 29 slots.
            func_75146_a(new SlotBoosterLocked(drill, 27 + i,
                    BOOST_X + i * BOOST_STEP, BOOST_Y));
        }

        // Player main
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indexes 9..35 are the main grid; 0..8 are the hotbar.
                func_75146_a(new Slot(player.field_71071_by,
                        col + row * 9 + 9,
                        LOOT_X + col * 18,
                        INV_Y + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 4 pixels below the main grid to leave a visual gap.
            func_75146_a(new Slot(player.field_71071_by,
                    col, LOOT_X + col * 18, INV_Y + 3 * 18 + 4));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return drill.func_70300_a(player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;
        ItemStack stack = slot.func_75211_c();
        ItemStack copy  = stack.func_77946_l();

        // Container indexes below this belong to the drill; from here on they belong to the
        // player.
        int drillSlots = 27 + 2;

        if (index < 27) {
            // From drill (loot slot) → shift to player inventory.
            if (!func_75135_a(stack, drillSlots, field_75151_b.size(), true)) return null;
        } else {
            // From player inv: ONLY drill boosters allowed, and ONLY into a
            // free booster slot. Other items — ignore (do nothing, no message).
            if (index < drillSlots) return null; // already in booster (locked)
            // Moves at most one item per call; a stack of boosters needs one shift-click per item.
            if (!placeBooster(stack)) return null; // not a booster, no free slot, etc.
        }

        // An emptied slot must be set to null so a zero-size stack is not left behind.
        if (stack.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();
        return copy;
    }

    /** Place 1 item from stack into the first free booster slot (27..28). Returns true on success. */
    private boolean placeBooster(ItemStack stack) {
        for (int s = 27; s < 29; s++) {
            Slot bs = (Slot) field_75151_b.get(s);
            if (!bs.func_75216_d() && bs.func_75214_a(stack)) {
                ItemStack one = stack.func_77946_l();
                one.field_77994_a = 1;
                bs.func_75215_d(one);
                bs.func_75218_e();
                stack.field_77994_a--;
                return true;
            }
        }
        return false;
    }

    /**
     * True only for an ItemBoost whose type is marked drill-only.
     */
    private static boolean isDrillBooster(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemBoost)) return false;
        BoostType t = ((ItemBoost) s.func_77973_b()).getBoostType(s);
        return t != null && t.isDrillOnly();
    }

    private static BoostType boostTypeOf(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemBoost)) return null;
        return ((ItemBoost) s.func_77973_b()).getBoostType(s);
    }

    /** Output-only slot for loot: never accepts placement from the player. */
    private static class SlotOutputOnly extends Slot {
        SlotOutputOnly(IInventory inv, int idx, int x, int y) { super(inv, idx, x, y); }
        @Override public boolean func_75214_a(ItemStack stack) { return false; }
    }

    /**
     * Booster slot: accepts a single drill booster and can't be emptied by the player.
     */
    private class SlotBoosterLocked extends Slot {
        private final int invIndex;
        SlotBoosterLocked(IInventory inv, int idx, int x, int y) {
            super(inv, idx, x, y);
            this.invIndex = idx;
        }
        @Override
        public boolean func_75214_a(ItemStack stack) {
            if (!isDrillBooster(stack)) return false;
            if (func_75216_d()) return false;
            BoostType incoming = boostTypeOf(stack);
            // Disallow two boosters of the same type at once.
            for (int s = 27; s < 29; s++) {
                Slot other = (Slot) field_75151_b.get(s);
                // The slot itself is skipped so it is not compared with its own contents.
                if (other == this || !other.func_75216_d()) continue;
                // Types are compared by reference, so each BoostType must be a single shared
                // instance.
                if (boostTypeOf(other.func_75211_c()) == incoming) return false;
            }
            // The inventory has the final say after the container rules pass.
            return field_75224_c.func_94041_b(invIndex, stack);
        }
        @Override public int func_75219_a() { return 1; }
        @Override public boolean func_82869_a(EntityPlayer p) { return false; }
    }
}
