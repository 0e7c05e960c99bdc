/*
 * Holds one drill point's runtime data: an IDLE/WORKING flag, two millisecond timestamps, a
 * 27-slot loot inventory and 2 booster slots. Stacks in the booster slots set the luck multiplier
 * and the cycle interval through MiningConfig lookup tables. add merges produced loot into the
 * inventory and hands back whatever did not fit. writeToNBT and readFromNBT persist the status,
 * the timestamps and each non-null slot, keyed by slot index, so empty slots stay empty after a
 * round trip.
 */
package ru.garrarel.mods.mining.server;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.mods.mining.config.MiningConfig;

/**
 * Per-drill runtime state: status, timers, loot inventory and booster slots.
 * States:
 *   IDLE     — drill is not running
 *   WORKING  — drill is running
 */
public class MiningState {

    public static final int SLOTS         = 27;
    public static final int BOOSTER_SLOTS = 2;
    public static final int TOTAL_SLOTS   = SLOTS + BOOSTER_SLOTS;

    /**
     * Numeric status codes; readFromNBT maps any stored value other than WORKING to IDLE.
     */
    public static final int IDLE    = 0;
    public static final int WORKING = 1;

    public int id;
    public int state = IDLE;
    /**
     * Wall-clock milliseconds; /mining list shows endsAtMs minus the current time as the time
     * left, and reset sets both back to 0.
     */
    public long endsAtMs;
    public long lastYieldMs;

    /**
     * A null entry marks an empty slot; hasLoot, add and writeToNBT all rely on that.
     */
    public final ItemStack[] inventory = new ItemStack[SLOTS];
    /** Booster slots: index 0 / 1. ItemBoost-stacks of any BoostType. */
    public final ItemStack[] boosters = new ItemStack[BOOSTER_SLOTS];

    /** Upper bound for a single loot slot's stack size. */
    private static final int SLOTS_LIMIT = 64;

    public MiningState(int id) {
        this.id = id;
    }

    /* ===== boost resolution ===== */

    /**
     * Returns 1 when no DRILL_LUCK booster is installed; otherwise reads the
     * booster rarity ordinal and looks up the mod-configured multiplier table.
     */
    public int luckMultiplier() {
        return boosterValue(BoostType.DRILL_LUCK, 1);
    }

    /**
     * Effective cycle interval in milliseconds. Base is 60 s; a DRILL_SPEED
     * booster reduces it by its configured bonus (rarity ordinal indexes into
     * the mod-configured bonus table). Never less than 1 s.
     */
    public long intervalMs() {
        // Worked example: a speed bonus of 15 gives 45 s, or 45000 ms; a bonus of 70 gives -10,
        // which is clamped to 1 s, or 1000 ms. Multiplying by 1000L keeps the product in long.
        int base = 60;
        int seconds = base - boosterValue(BoostType.DRILL_SPEED, 0);
        if (seconds < 1) seconds = 1;
        return seconds * 1000L;
    }

    /**
     * Scans slot 0 then slot 1, skipping null and non-ItemBoost stacks, and returns the config
     * value for the first stack of the wanted type, so slot 0 wins if both match. neutral is
     * returned when neither slot matches.
     */
    private int boosterValue(BoostType want, int neutral) {
        for (ItemStack b : boosters) {
            if (b == null || !(b.func_77973_b() instanceof ItemBoost)) continue;
            ItemBoost item = (ItemBoost) b.func_77973_b();
            if (item.getBoostType(b) != want) continue;
            int ordinal = item.getBoostRarity(b).ordinal();
            // Any wanted type other than DRILL_LUCK reads the speed bonus table, indexed by the
            // booster's rarity ordinal.
            return (want == BoostType.DRILL_LUCK)
                    ? MiningConfig.luckMultiplierFor(ordinal)
                    : MiningConfig.speedBonusFor(ordinal);
        }
        return neutral;
    }

    /** Whether another booster of the same type is already installed (slot != excluded). */
    public boolean hasBoosterOfType(BoostType type, int exceptSlot) {
        // exceptSlot skips the slot being replaced, so its current content is not counted against
        // itself; an index outside 0..1 excludes nothing.
        for (int i = 0; i < boosters.length; i++) {
            if (i == exceptSlot) continue;
            ItemStack b = boosters[i];
            if (b == null || !(b.func_77973_b() instanceof ItemBoost)) continue;
            if (((ItemBoost) b.func_77973_b()).getBoostType(b) == type) return true;
        }
        return false;
    }

    public boolean isWorking() { return state == WORKING; }

    public boolean hasLoot() {
        for (ItemStack s : inventory) if (s != null) return true;
        return false;
    }

    /**
     * Also clears the booster slots, so installed boosters are dropped along with the loot.
     */
    public void reset() {
        state = IDLE;
        endsAtMs = 0;
        lastYieldMs = 0;
        for (int i = 0; i < inventory.length; i++) inventory[i] = null;
        for (int i = 0; i < boosters.length;  i++) boosters[i]  = null;
    }

    /**
     * Two passes: first it tops up existing matching stacks, then it places the remainder into
     * empty slots. The passed stack's size is decremented in place. Example: 100 items with 50
     * already in a matching slot; pass one moves 14 to reach 64, leaving 86; pass two puts 64 into
     * the first empty slot and 22 into the next, and null is returned.
     */
    public ItemStack add(ItemStack stack) {
        if (stack == null) return null;
        for (int i = 0; i < inventory.length && stack.field_77994_a > 0; i++) {
            ItemStack slot = inventory[i];
            if (slot == null) continue;
            // A match needs the same item and damage and equal NBT tags; otherwise the slot is
            // left alone even if it has space.
            if (slot.func_77969_a(stack) && ItemStack.func_77970_a(slot, stack)) {
                // The cap is the smaller of the item's own max stack size and 64, so an item that
                // stacks to 16 stops at 16.
                int max = Math.min(slot.func_77976_d(), SLOTS_LIMIT);
                int space = max - slot.field_77994_a;
                if (space > 0) {
                    int move = Math.min(space, stack.field_77994_a);
                    slot.field_77994_a += move;
                    stack.field_77994_a -= move;
                }
            }
        }
        // Each empty slot takes at most one capped stack of the remainder, and the loop
        // ends once the size becomes 0.
        for (int i = 0; i < inventory.length && stack.field_77994_a > 0; i++) {
            if (inventory[i] == null) {
                int move = Math.min(Math.min(stack.func_77976_d(), SLOTS_LIMIT), stack.field_77994_a);
                // The copy keeps item, damage and tags; only its size is then overwritten with the
                // moved amount.
                inventory[i] = stack.func_77946_l();
                inventory[i].field_77994_a = move;
                stack.field_77994_a -= move;
            }
        }
        // Returns the caller's own stack object with its reduced size, or null if everything fit,
        // including when all 27 slots took part of it.
        return stack.field_77994_a > 0 ? stack : null;
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74768_a("id", id);
        tag.func_74768_a("state", state);
        tag.func_74772_a("endsAt", endsAtMs);
        tag.func_74772_a("lastYield", lastYieldMs);

        // Only occupied slots are written, each carrying its index as a byte "Slot" entry next to
        // the stack data.
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] == null) continue;
            NBTTagCompound slot = new NBTTagCompound();
            slot.func_74774_a("Slot", (byte) i);
            inventory[i].func_77955_b(slot);
            list.func_74742_a(slot);
        }
        tag.func_74782_a("items", list);

        NBTTagList bl = new NBTTagList();
        for (int i = 0; i < boosters.length; i++) {
            if (boosters[i] == null) continue;
            NBTTagCompound slot = new NBTTagCompound();
            slot.func_74774_a("Slot", (byte) i);
            boosters[i].func_77955_b(slot);
            bl.func_74742_a(slot);
        }
        tag.func_74782_a("boosters", bl);
    }

    public void readFromNBT(NBTTagCompound tag) {
        // State is normalised to one of the two known codes.
        state = tag.func_74762_e("state") == WORKING ? WORKING : IDLE;
        endsAtMs = tag.func_74763_f("endsAt");
        lastYieldMs = tag.func_74763_f("lastYield");
        // Clearing first ensures slots missing from the tag end up empty rather than keeping
        // stacks from before the load.
        for (int i = 0; i < inventory.length; i++) inventory[i] = null;
        // Type id 10 requests a list of compound entries, the form writeToNBT produces.
        NBTTagList list = tag.func_150295_c("items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound slot = list.func_150305_b(i);
            // & 0xFF reads the byte as unsigned 0..255; the bound check then drops indices past
            // the array.
            int idx = slot.func_74771_c("Slot") & 0xFF;
            if (idx >= 0 && idx < inventory.length) {
                inventory[idx] = ItemStack.func_77949_a(slot);
            }
        }
        for (int i = 0; i < boosters.length; i++) boosters[i] = null;
        NBTTagList bl = tag.func_150295_c("boosters", 10);
        for (int i = 0; i < bl.func_74745_c(); i++) {
            NBTTagCompound slot = bl.func_150305_b(i);
            int idx = slot.func_74771_c("Slot") & 0xFF;
            if (idx >= 0 && idx < boosters.length) {
                boosters[idx] = ItemStack.func_77949_a(slot);
            }
        }
    }
}
