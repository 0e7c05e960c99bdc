/*
 * Handles items in two ways, depending on stack size. Items whose func_77976_d is 1 get a unique
 * NBT tag, and their holders are recorded in PassportStore on pickup and drop. Any other item is
 * batched per player and item name: counts are summed until the batch is idle over 5 seconds or
 * the player is over 50 blocks from its start, then one PICKUP or DROP line goes to LogsManager.
 * Batches are flushed by tick, which the scanner calls, and by flushAll at server stop.
 */
package ru.garrarel.mods.logs.itemsmanager;

import java.util.HashMap;
import java.util.Map;

import ru.garrarel.mods.logs.manager.LogsManager;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemTracker {

    private static final Map<String, Aggregate> pickupMap = new HashMap<>();
    private static final Map<String, Aggregate> dropMap = new HashMap<>();

    private static long lastTick = 0;

    /**
     * Joins the player's func_110124_au value and the item's func_77658_a string with '|'.
     * Same-item stacks of one player therefore share a batch whatever their damage or NBT.
     */
    private static String key(EntityPlayer player, ItemStack stack) {
        return player.func_110124_au() + "|" + stack.func_77973_b().func_77658_a();
    }

    // At most every 100 ms, flush aggregates idle for more than 5 seconds
    public static void tick() {
        long now = System.currentTimeMillis();
        // Example: calls at 0, 60 and 130 ms run only at 0 and 130. Because lastTick starts at 0,
        // the first call always runs.
        if(now - lastTick < 100) return;
        lastTick = now;

        // removeIf on the values view deletes the entry from the map itself, and each removed
        // batch is written before it goes.
        pickupMap.values().removeIf(a -> {
            if(now - a.lastTime > 5000) {
                flushPickup(a);
                return true;
            }
            return false;
        });

        dropMap.values().removeIf(a -> {
            if(now - a.lastTime > 5000) {
                flushDrop(a);
                return true;
            }
            return false;
        });
    }

    /** Writes the batches still pending (the server stops). */
    public static void flushAll() {
        // Writes first and clears afterwards, so a batch still open at stop is logged even if it
        // was idle for under 5 seconds.
        pickupMap.values().forEach(ItemTracker::flushPickup);
        dropMap.values().forEach(ItemTracker::flushDrop);
        pickupMap.clear();
        dropMap.clear();
    }

    /**
     * Returns the stack's existing tag. Otherwise it creates one with this player as origin and
     * reports it to PassportStore as first seen. It returns null, writing nothing, for a null or
     * untrackable stack, or for an untagged stack when the player's field_75098_d flag is set.
     */
    public static String ensureUid(ItemStack stack, EntityPlayer player, String reason) {
        if(stack == null) return null;

        // Do not tag non-equipment (blocks, seeds, etc.)
        if(!isTrackable(stack)) return null;

        String uid = NbtUid.getUid(stack);
        if(uid != null) return uid;

        if(player.field_71075_bZ.field_75098_d) return null;

        uid = NbtUid.assignUid(stack, player.func_110124_au(), System.currentTimeMillis());
        PassportStore.get(player.field_70170_p).onFirstSeen(uid, player.func_110124_au(), reason);
        return uid;
    }

    public static void onPickup(EntityPlayer player, ItemStack stack) {
        if(stack == null) return;

        boolean trackable = isTrackable(stack);

        // Trackable items are never batched: they only get tagged and have their holder recorded,
        // and nothing goes to the item log.
        if(trackable) {
            String uid = ensureUid(stack, player, "PICKUP");
            if(uid != null) {
                PassportStore.get(player.field_70170_p).onOwnerSeen(uid, player.func_110124_au(), "PICKUP");
            }
            return;
        }

        String key = key(player, stack);
        long now = System.currentTimeMillis();

        Aggregate aggr = pickupMap.get(key);

        if(aggr == null) {
            aggr = new Aggregate();
            aggr.item = stack.func_77973_b().func_77658_a();
            aggr.count = stack.field_77994_a;
            aggr.x = player.field_70165_t;
            aggr.y = player.field_70163_u;
            aggr.z = player.field_70161_v;
            aggr.lastTime = now;
            aggr.player = player;
            pickupMap.put(key, aggr);
            return;
        }

        // An expired or distant batch is written and removed, so the recursive call finds no entry
        // and opens a fresh batch with this stack; recursion is one level deep. The position stays
        // the one from the batch's first event.
        if(now - aggr.lastTime > 5000 || distance(player, aggr) > 50) {
            flushPickup(aggr);
            pickupMap.remove(key);
            onPickup(player, stack);
            return;
        }

        aggr.count += stack.field_77994_a;
        aggr.lastTime = now;
    }

    public static void onDrop(EntityPlayer player, ItemStack stack) {
    if(stack == null) return;

    boolean trackable = isTrackable(stack);

    if (trackable) {
        String uid = ensureUid(stack, player, "DROP");
        if (uid != null) {
            PassportStore.get(player.field_70170_p).onOwnerSeen(uid, player.func_110124_au(), "DROP");
        }
        return;
    }

    String key = key(player, stack);
    long now = System.currentTimeMillis();

    Aggregate aggr = dropMap.get(key);

    if(aggr == null) {
        aggr = new Aggregate();
        aggr.item = stack.func_77973_b().func_77658_a();
        aggr.count = stack.field_77994_a;
        aggr.x = player.field_70165_t;
        aggr.y = player.field_70163_u;
        aggr.z = player.field_70161_v;
        aggr.lastTime = now;
        aggr.player = player;
        dropMap.put(key, aggr);
        return;
    }

    // Same rules as pickup. Example: dropping 16 and then 16 of one item within 5 seconds, near
    // the same spot, gives the single line DROP x32.
    if(now - aggr.lastTime > 5000 || distance(player, aggr) > 50) {
        flushDrop(aggr);
        dropMap.remove(key);
        onDrop(player, stack);
        return;
    }

        aggr.count += stack.field_77994_a;
        aggr.lastTime = now;
    }

    private static double distance(EntityPlayer player, Aggregate aggr) {
        double dx = player.field_70165_t - aggr.x;
        double dy = player.field_70163_u - aggr.y;
        double dz = player.field_70161_v - aggr.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static void flushPickup(Aggregate aggr) {
        // Line format: action, 'x' with the summed count, then the start coordinates cast to int.
        LogsManager.itemslog(aggr.player.func_70005_c_(), aggr.item,
                "PICKUP x" + aggr.count + " " + (int) aggr.x + " " + (int) aggr.y + " " + (int) aggr.z);
    }

    private static void flushDrop(Aggregate aggr) {
        LogsManager.itemslog(aggr.player.func_70005_c_(), aggr.item,
                "DROP x" + aggr.count + " " + (int) aggr.x + " " + (int) aggr.y + " " + (int) aggr.z);
    }

    /**
     * Determine which items are worth passport tracking.
     * Limits tracking to items with a max stack size of 1 (weapons, armor, tools).
     */
    private static boolean isTrackable(ItemStack stack) {
        if (stack == null) return false;
        return stack.func_77976_d() == 1;
    }


    private static class Aggregate {
        String item;
        int count;
        double x;
        double y;
        double z;
        long lastTime;
        EntityPlayer player;
    }

    public static String getPos(EntityPlayer player) {
        String pos = (int) player.field_70165_t + " " + (int) player.field_70163_u + " " + (int) player.field_70161_v;
        return  pos;
    }
}
