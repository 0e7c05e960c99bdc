/*
 * Samples each listed player's dimension and position at every END-phase server tick. On a
 * dimension change, or a jump of more than 10 blocks since the last sample, it removes that player
 * from its world's entity tracker and adds it again. The new sample is stored before comparing, so
 * each tick compares only against the previous tick. A player's first sample just seeds the map.
 */
package ru.garrarel.desyncfix.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

public class TeleportRetrackServer {

    /**
     * Squared limit of 100, so a move of exactly 10 blocks does not count.
     */
    private static final double TELEPORT_DIST_SQ = 10.0 * 10.0;

    private static final class Pos {
        final int dim;
        final double x, y, z;
        Pos(int dim, double x, double y, double z) {
            this.dim = dim;
            this.x = x; this.y = y; this.z = z;
        }
    }

    /**
     * Keyed by UUID, so a new player object with the same UUID reuses the same entry.
     */
    private final Map<UUID, Pos> lastPos = new HashMap<>();
    private final Set<UUID> pending = new HashSet<>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;

        for (Object po : srv.func_71203_ab().field_72404_b) {
            if (!(po instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) po;
            UUID id = p.func_110124_au();
            int dim = p.field_71093_bK;

            double cx = p.field_70165_t, cy = p.field_70163_u, cz = p.field_70161_v;
            Pos prev = lastPos.get(id);

            // Stored even when a retrack follows, so the next tick measures from here.
            lastPos.put(id, new Pos(dim, cx, cy, cz));

            if (prev == null) continue;

            if (prev.dim != dim) {
                retrack(p);
                continue;
            }
            double dx = cx - prev.x;
            double dy = cy - prev.y;
            double dz = cz - prev.z;
            double distSq = dx * dx + dy * dy + dz * dz;
            // For example, a move from (0, 64, 0) to (8, 64, 8) gives 128 > 100 and retracks,
            // while a move to (7, 64, 7) gives 98 and does not.
            if (distSq > TELEPORT_DIST_SQ) {
                retrack(p);
            }
        }
    }

    private void retrack(EntityPlayerMP p) {
        try {
            if (p.field_70128_L || !(p.field_70170_p instanceof WorldServer)) return;
            WorldServer ws = (WorldServer) p.field_70170_p;
            EntityTracker tracker = ws.func_73039_n();
            // The player's existing tracker entry is removed before the player is tracked again.
            tracker.func_72790_b(p);
            tracker.func_72786_a(p);
        } catch (Throwable t) {
        }
    }

    private static EntityPlayerMP findPlayer(MinecraftServer srv, UUID id) {
        for (Object o : srv.func_71203_ab().field_72404_b) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (id.equals(p.func_110124_au())) return p;
        }
        return null;
    }
}
