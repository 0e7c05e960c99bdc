/*
 * Every 20 server ticks, walks the main and armor arrays of each listed player, skipping null
 * entries and players with field_72995_K or field_75098_d set. It tags trackable stacks through
 * ItemTracker, records the holder in PassportStore and groups slot positions by tag. A tag found
 * in more than one slot is a suspected duplicate; once three scans in a row report it and the
 * slots still hold it, every copy but the first is cleared. The static dupConfirm map carries
 * these streaks between scans, and each scan ends by calling ItemTracker.tick.
 */
package ru.garrarel.mods.logs.itemsmanager;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

public class ItemScanner {

    private int tick = 0;

    /**
     * One place a tagged stack was seen: the player, and an index into the armor array when armor
     * is true, otherwise into the main array.
     */
    private static class FoundEntry {
        public final EntityPlayerMP player;
        public final int slot;
        public final boolean armor;

        public FoundEntry(EntityPlayerMP p, int slot, boolean armor) {
            this.player = p;
            this.slot = slot;
            this.armor = armor;
        }
    }

    // confirmation counters
    private static final java.util.Map<String, Integer> dupConfirm = new java.util.HashMap<String, Integer>();

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        tick++;
        if (tick < 20) return;
        tick = 0;

        // Rebuilt on every scan. Each list is in scan order (players in list order, main array
        // before armor, ascending slot), so index 0 is the first copy met.
        Map<String, List<FoundEntry>> found = new HashMap<String, List<FoundEntry>>();

        List<EntityPlayerMP> players = MinecraftServer.func_71276_C().func_71203_ab().field_72404_b;

        for (EntityPlayerMP p : players) {
            if (p == null) continue;
            if (p.field_70170_p.field_72995_K) continue;
            if (p.field_71075_bZ.field_75098_d) continue;

            for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) {
                ItemStack s = p.field_71071_by.field_70462_a[i];
                scan(p, s, false, i, found);
            }

            for (int i = 0; i < p.field_71071_by.field_70460_b.length; i++) {
                ItemStack s = p.field_71071_by.field_70460_b[i];
                scan(p, s, true, i, found);
            }
        }

        // ANTI-FALSE-POSITIVE logic
        for (java.util.Map.Entry<String, List<FoundEntry>> entry : found.entrySet()) {
            String uid = entry.getKey();
            List<FoundEntry> copies = entry.getValue();

            if (copies.size() > 1) {
                // Example: a tag in two slots on three scans in a row counts 1, 2, 3 and is acted
                // on at the third. A scan that sees it once resets it in the else branch, and a
                // scan that does not see it at all drops it through retainAll below.
                int count = dupConfirm.getOrDefault(uid, 0) + 1;
                dupConfirm.put(uid, count);

                if (count >= 3) { // 3 consecutive detections
                    System.out.println("[ANTI-DUPE] CONFIRMED DUPLICATE: " + uid);

                    // --- SAFE STALE SNAPSHOT PROTECTION ---
                    if (!stillDuplicate(uid, copies)) {
                        dupConfirm.remove(uid);
                        continue; //stale snapshot -> do NOT delete anything
                    }

                    // Starting at 1 keeps the first copy found and removes each later one.
                    for (int i = 1; i < copies.size(); i++) {
                        FoundEntry dup = copies.get(i);

                        // Re-check the slot instead of trusting the list
                        ItemStack stack;
                        if (dup.armor) {
                            if (dup.slot < 0 || dup.slot >= dup.player.field_71071_by.field_70460_b.length) continue;
                            stack = dup.player.field_71071_by.field_70460_b[dup.slot];
                        } else {
                            if (dup.slot < 0 || dup.slot >= dup.player.field_71071_by.field_70462_a.length) continue;
                            stack = dup.player.field_71071_by.field_70462_a[dup.slot];
                        }

                        if (stack == null) continue;

                        // A slot whose stack has changed since the scan (moved, used up or
                        // carrying another tag) is skipped rather than cleared.
                        String currentUid = NbtUid.getUid(stack);
                        if (!uid.equals(currentUid)) continue;

                        if (dup.armor) {
                            if (dup.slot >= 0 && dup.slot < dup.player.field_71071_by.field_70460_b.length)
                                dup.player.field_71071_by.field_70460_b[dup.slot] = null;
                        } else {
                            if (dup.slot >= 0 && dup.slot < dup.player.field_71071_by.field_70462_a.length)
                                dup.player.field_71071_by.field_70462_a[dup.slot] = null;
                        }

                        dup.player.field_71071_by.func_70296_d();
                        System.out.println("[ANTI-DUPE] Removed duplicate from " + dup.player.func_70005_c_());
                    }

                    // The streak is reset after acting, so a tag that is still duplicated needs
                    // three more scans before anything else is removed.
                    dupConfirm.remove(uid);
                }
            } else {
                dupConfirm.remove(uid);
            }
        }

        // Cleanup leftover UIDs
        dupConfirm.keySet().retainAll(found.keySet());

        // Called every 20 ticks; ItemTracker.tick applies its own 100 ms gate before flushing
        // batches idle for over 5 seconds.
        ItemTracker.tick();
    }

    /**
     * Re-reads every recorded slot from the live inventory and returns true only when at least two
     * of them still hold a stack with this tag.
     */
    private boolean stillDuplicate(String uid, List<FoundEntry> copies) {
        int real = 0;
        for (FoundEntry e : copies) {
            ItemStack stack = e.armor ?
                    e.player.field_71071_by.field_70460_b[e.slot] :
                    e.player.field_71071_by.field_70462_a[e.slot];

            if (stack == null) continue;
            if (uid.equals(NbtUid.getUid(stack))) {
                real++;
            }
        }
        return real > 1;
    }

    /**
     * Records one copy. An untagged trackable stack gets its tag here with the reason
     * INVENTORY_SCAN, and null stacks or stacks for which ensureUid returns null are left out of
     * the map.
     */
    private void scan(EntityPlayerMP player, ItemStack stack, boolean armor, int slot, Map<String, List<FoundEntry>> found) {
        if (stack == null) return;

        String uid = ItemTracker.ensureUid(stack, player, "INVENTORY_SCAN");
        if (uid == null) return;

        // Runs on every scan for every tagged stack, refreshing the passport's holder and
        // last-seen time and marking the saved data dirty each time.
        PassportStore.get(player.field_70170_p).onOwnerSeen(uid, player.func_110124_au(), "SCAN");

        List<FoundEntry> list = found.get(uid);
        if (list == null) {
            list = new ArrayList<FoundEntry>();
            found.put(uid, list);
        }
        list.add(new FoundEntry(player, slot, armor));
    }
}
