/*
 * Looks up a world's tracker entry for one entity through a reflectively read IntHashMap of
 * tracked ids, then uses that entry to check or redo one player's tracking of the entity.
 * getTrackedIds resolves the Field on first use and caches it, and every public method goes
 * through it, keyed by the entity id. Both resend paths stop early when the target's field_70128_L
 * is set or no entry exists. Failures are caught: isTrackedFor answers false, and the resend
 * methods print the stack trace.
 */
package ru.garrarel.desyncfix.server;

import java.lang.reflect.Field;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.EntityTrackerEntry;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IntHashMap;
import net.minecraft.world.WorldServer;

import ru.garrarel.utils.SidedProtection;

/**
 * Возврат сущностей в видимость трекера (EntityTracker) для одного игрока.
 */
public class EntityTrackerUtil {
    /**
     * Cached reflective handle, resolved on the first getTrackedIds call and reused on every later
     * call.
     */
    private static Field F_TRACKED_IDS;

    private static IntHashMap getTrackedIds(EntityTracker tracker) throws Exception {
        if (F_TRACKED_IDS == null) {
            // The name looked up depends on SidedProtection.isLocal(): trackedEntityIDs when true,
            // field_72794_c otherwise; a missing field throws NoSuchFieldException, which every
            // caller catches.
            F_TRACKED_IDS = EntityTracker.class.getDeclaredField(
                SidedProtection.isLocal() ? "trackedEntityIDs" : "field_72794_c");
            F_TRACKED_IDS.setAccessible(true);
        }
        return (IntHashMap) F_TRACKED_IDS.get(tracker);
    }

    public static boolean isTrackedFor(WorldServer ws, EntityPlayerMP player, int entityId) {
        try {
            EntityTrackerEntry entry = (EntityTrackerEntry) getTrackedIds(ws.func_73039_n()).func_76041_a(entityId);
            // True only when an entry exists for the id and its field_73134_o collection holds
            // this player; any exception, including a failed reflective lookup, yields false.
            return entry != null && entry.field_73134_o.contains(player);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Spawns the entity for the player again, even where vanilla would hold it back. */
    public static void forceResendTrackedEntity(WorldServer ws, EntityPlayerMP player, Entity target) {
        resendViaTracker(ws, player, target);
    }

    /** Re-tracks the entity for the player, which sends its current position again. */
    public static void softResendTrackedEntity(WorldServer ws, EntityPlayerMP player, Entity target) {
        try {
            if (target.field_70128_L) return;
            EntityTrackerEntry entry = (EntityTrackerEntry) getTrackedIds(ws.func_73039_n()).func_76041_a(target.func_145782_y());
            if (entry == null) return;
            // Both calls take the same player, with func_73118_a always running before
            // func_73117_b.
            entry.func_73118_a(player);
            entry.func_73117_b(player);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void resendViaTracker(WorldServer ws, EntityPlayerMP player, Entity target) {
        try {
            if (target.field_70128_L) return;
            EntityTracker tracker = ws.func_73039_n();
            IntHashMap ids = getTrackedIds(tracker);
            EntityTrackerEntry entry = (EntityTrackerEntry) ids.func_76041_a(target.func_145782_y());
            if (entry == null) return;

            // The player is taken out of field_73134_o before func_73117_b runs, so the call
            // starts from a state where the entry does not hold them.
            if (entry.field_73134_o.contains(player))
                entry.field_73134_o.remove(player);

            // field_98038_p is forced to true only for the duration of func_73117_b; the finally
            // block restores the saved value even if that call throws.
            boolean prevForceSpawn = target.field_98038_p;
            target.field_98038_p = true;
            try {
                entry.func_73117_b(player);
            } finally {
                target.field_98038_p = prevForceSpawn;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
