/*
 * Re-sends entities to players whose clients sent back their ids. EntityTrackMessageHandler fills
 * the per-player id sets in entityRespawn, and these are drained at the end of each server tick.
 * For each player, up to 64 ids are resolved in the player's world, an EntityReinitMessage listing
 * the resolved ids is sent, and each target then goes through its tracker entry in retrackVanilla.
 * getTrackedIds reads the tracker's id map by reflection and caches the field.
 */
package ru.garrarel.desyncfix.entityfix;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.EntityTrackerEntry;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IntHashMap;
import net.minecraft.world.WorldServer;

import ru.garrarel.desyncfix.DesyncFixMod;
import ru.garrarel.desyncfix.entityfix.network.EntityReinitMessage;
import ru.garrarel.utils.SidedProtection;

public class EntityFixServer {

    // ID сущностей по игрокам, которые нужно заново отправить клиенту.
    public static final Map<EntityPlayer, Set<Integer>> entityRespawn = new ConcurrentHashMap<EntityPlayer, Set<Integer>>();
    /**
     * Counts ids consumed per player per tick, including ones that fail to resolve. For example,
     * 150 queued ids are worked off as 64, 64 and 22 over three ticks.
     */
    private static final int MAX_RESPAWN_PER_TICK = 64;
    /**
     * Cached reflective handle. It stays null until a lookup succeeds.
     */
    private static Field F_TRACKED_IDS;

    @SubscribeEvent
    public void server(TickEvent.ServerTickEvent event) {
        // The early return skips all work at the START phase and when no player has pending ids.
        if (event.phase != TickEvent.Phase.END || entityRespawn.isEmpty()) return;
        // ConcurrentHashMap iterators tolerate the removals made inside this loop. A set the
        // handler adds meanwhile may or may not be seen this tick.
        for (Map.Entry<EntityPlayer, Set<Integer>> e : entityRespawn.entrySet()) {
            EntityPlayer p = e.getKey();
            // Entries for players that are not EntityPlayerMP or that have field_70128_L set are
            // discarded together with their pending ids.
            if (!(p instanceof EntityPlayerMP) || p.field_70128_L) {
                entityRespawn.remove(p);
                continue;
            }
            EntityPlayerMP viewer = (EntityPlayerMP) p;
            // At most MAX_RESPAWN_PER_TICK ids per player and tick; the rest wait for later ticks.
            List<Entity> targets = new ArrayList<Entity>();
            Iterator<Integer> it = e.getValue().iterator();
            while (it.hasNext() && targets.size() < MAX_RESPAWN_PER_TICK) {
                Entity target = viewer.field_70170_p.func_73045_a(it.next());
                // Each id is removed as soon as it is read. Ids whose entity is gone, is flagged
                // or is the viewer itself are therefore dropped rather than retried.
                it.remove();
                if (target != null && !target.field_70128_L && target != viewer) targets.add(target);
            }
            // A drained set is removed from the map, and the handler creates a fresh one for the
            // next request.
            if (e.getValue().isEmpty()) entityRespawn.remove(p);
            if (targets.isEmpty()) continue;
            int[] ids = new int[targets.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = targets.get(i).func_145782_y();
            // The client gets the id list before the tracker entries are run again for the same
            // targets.
            DesyncFixMod.NET.sendTo(new EntityReinitMessage(ids), viewer);
            for (Entity target : targets) retrackVanilla(viewer, target);
        }
    }

    // Переотправляет сущность игроку через её запись в трекере мира.
    @SuppressWarnings("unchecked")
    private static void retrackVanilla(EntityPlayerMP viewer, Entity target) {
        try {
            // Only a WorldServer supplies the tracker used here. Any other world, a missing id
            // map, an untracked entity or any exception ends the method quietly.
            if (!(viewer.field_70170_p instanceof WorldServer)) return;
            WorldServer ws = (WorldServer) viewer.field_70170_p;
            EntityTracker tracker = ws.func_73039_n();
            IntHashMap ids = getTrackedIds(tracker);
            if (ids == null) return;
            EntityTrackerEntry entry = (EntityTrackerEntry) ids.func_76041_a(target.func_145782_y());
            if (entry == null) return;
            // func_73118_a and then func_73117_b are called with the viewer on the entity's
            // tracker entry, in that order.
            entry.func_73118_a(viewer);
            entry.func_73117_b(viewer);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Throws when neither field name exists. retrackVanilla catches it, and the cache stays null,
     * so the next call searches again.
     */
    private static IntHashMap getTrackedIds(EntityTracker tracker) throws Exception {
        if (F_TRACKED_IDS == null) {
            Field f;
            try {
                f = EntityTracker.class.getDeclaredField(
                        SidedProtection.isLocal() ? "trackedEntityIDs" : "field_72794_c");
            } catch (NoSuchFieldException ne) {
                try {
                    f = EntityTracker.class.getDeclaredField("trackedEntityIDs");
                } catch (NoSuchFieldException ne2) {
                    f = EntityTracker.class.getDeclaredField("field_72794_c");
                }
            }
            f.setAccessible(true);
            F_TRACKED_IDS = f;
        }
        return (IntHashMap) F_TRACKED_IDS.get(tracker);
    }
}
