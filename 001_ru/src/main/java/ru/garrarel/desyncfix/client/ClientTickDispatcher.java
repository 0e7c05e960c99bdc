/*
 * Drains the WorldClient spawn queue each client tick into a private set and spawns the entries
 * into the world once their chunk is loaded. onClientTick notices world switches and unloads and
 * resets that set, then calls flush in both tick phases. flush takes the live queue from
 * getSpawnQueue, which finds the queue field by reflection and caches it in a static.
 */
package ru.garrarel.desyncfix.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

import ru.garrarel.utils.SidedProtection;

/**
 * Каждый клиентский тик сами разбираем {@code entitySpawnQueue} у
 * {@code WorldClient}: сущности переносятся в собственный backup-сет и
 * спавнятся в мир с {@code forceSpawn}, как только их чанк загружен.
 * Мёртвые, уже добавленные или из другого мира сущности выбрасываются.
 */
public class ClientTickDispatcher {

    /**
     * Cap on kept entities. It is checked only before a batch is added, so one batch can push the
     * set past 4096. Once the set holds 4096 or more, new queue entries are cleared without being
     * kept.
     */
    private static final int MAX_BACKUP = 4096;
    /**
     * Cached reflective handle to the queue field. It stays null while no lookup has succeeded, so
     * the lookup is retried on each call.
     */
    private static Field F_SPAWN_QUEUE;

    /**
     * Entities taken from the queue that still wait for their chunk. Only onClientTick and flush
     * touch it.
     */
    private final Set<Entity> backup = new HashSet<Entity>();
    /**
     * World from the previous tick, compared by reference to detect a switch.
     */
    private WorldClient lastWorld;

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        WorldClient world = mc.field_71441_e;
        // With no world, pending entities are dropped so that none carries into the next world.
        if (world == null) {
            if (!backup.isEmpty()) {
                backup.clear();
            }
            lastWorld = null;
            return;
        }
        // A new world instance invalidates every pending entity.
        // PacketNearbyEntities.Handler.clearPending() is called on the same switch, once per
        // change.
        if (world != lastWorld) {
            backup.clear();
            lastWorld = world;
            PacketNearbyEntities.Handler.clearPending();
        }

        // Both phases flush, so an entity queued after the start phase can be handled at the end
        // phase of the same tick.
        if (e.phase == TickEvent.Phase.START) {
            flush(world);
        } else if (e.phase == TickEvent.Phase.END) {
            flush(world);
        }
    }

    @SuppressWarnings("unchecked")
    private void flush(WorldClient world) {
        Set<Entity> queue = getSpawnQueue(world);
        if (queue != null && !queue.isEmpty()) {
            try {
                if (backup.size() < MAX_BACKUP) {
                    backup.addAll(queue);
                }
                // The queue is cleared even when the cap skipped the copy, so from here on this
                // set, not the queue, holds every queued entity.
                queue.clear();
            } catch (Throwable ignored) {
            }
        }
        if (backup.isEmpty()) {
            return;
        }
        List<Entity> snapshot;
        try {
            // Iterating a copy lets the loop remove from backup without a
            // ConcurrentModificationException.
            snapshot = new java.util.ArrayList<Entity>(backup);
        } catch (Throwable t) {
            return;
        }
        for (Entity entity : snapshot) {
            if (entity == null) {
                backup.remove(entity);
                continue;
            }
            if (entity.field_70170_p != world) {
                backup.remove(entity);
                continue;
            }
            if (entity.field_70128_L) {
                backup.remove(entity);
                continue;
            }
            // An entity already in field_72996_f is dropped instead of being added a second time.
            if (world.field_72996_f.contains(entity)) {
                backup.remove(entity);
                continue;
            }
            // Chunk coordinates are the floor of the position divided by 16. For example, x = -1.0
            // gives -0.0625, which floors to chunk -1, and x = 31.5 gives chunk 1.
            int cx = MathHelper.func_76128_c(entity.field_70165_t / 16.0D);
            int cz = MathHelper.func_76128_c(entity.field_70161_v / 16.0D);
            // чанк ещё не загружен — оставляем в backup до следующего тика
            if (!world.func_72863_F().func_73149_a(cx, cz)) {
                continue;
            }
            // field_98038_p is set to true only for the func_72838_d call and then set back to its
            // earlier value. An exception from the call is swallowed.
            try {
                boolean prev = entity.field_98038_p;
                entity.field_98038_p = true;
                world.func_72838_d(entity);
                entity.field_98038_p = prev;
            } catch (Throwable ignored) {
            }
            // The entity leaves backup after a spawn attempt whether or not the call threw, so a
            // failing entity is not retried.
            backup.remove(entity);
        }
    }

    /**
     * Returns the live queue set, or null when the field is missing, holds something that is not a
     * Set, or a reflective step throws. flush then works from backup alone.
     */
    private static Set<Entity> getSpawnQueue(WorldClient world) {
        try {
            if (F_SPAWN_QUEUE == null) {
                Field f;
                try {
                    // The name tried first depends on SidedProtection.isLocal(). If it is missing,
                    // each name is tried in turn, and a failure of the last one ends in the outer
                    // catch.
                    f = WorldClient.class.getDeclaredField(
                            SidedProtection.isLocal() ? "entitySpawnQueue" : "field_73036_L");
                } catch (NoSuchFieldException ne) {
                    try {
                        f = WorldClient.class.getDeclaredField("entitySpawnQueue");
                    } catch (NoSuchFieldException ne2) {
                        f = WorldClient.class.getDeclaredField("field_73036_L");
                    }
                }
                f.setAccessible(true);
                F_SPAWN_QUEUE = f;
            }
            Object o = F_SPAWN_QUEUE.get(world);
            if (!(o instanceof Set)) {
                return null;
            }
            @SuppressWarnings("unchecked")
            Set<Entity> s = (Set<Entity>) o;
            return s;
        } catch (Throwable t) {
            return null;
        }
    }
}
