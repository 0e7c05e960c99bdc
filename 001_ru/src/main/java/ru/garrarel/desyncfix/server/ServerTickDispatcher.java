/*
 * Every fifth END-phase server tick, walks each world's players and scans the entities in a box
 * reaching 256 blocks out from each player's bounding box. That scan sends the player one
 * PacketEntityAttach per rider and mount pair found near it, and one PacketNearbyEntities. The
 * PacketNearbyEntities lists the id and position of each entity that EntityTrackerUtil reports as
 * tracked for that player, and both packets go through DesyncFixMod.NET. The tick counter is the
 * only state kept between ticks, and the set of pairs already sent lasts for one viewer's scan.
 */
package ru.garrarel.desyncfix.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import ru.garrarel.desyncfix.DesyncFixMod;
import ru.garrarel.desyncfix.client.PacketEntityAttach;
import ru.garrarel.desyncfix.client.PacketNearbyEntities;

/**
 * Every fifth server tick (after the END phase), lists the rider and mount pairs near each online
 * player, one pass per world, and sends the player the entities it tracks there.
 */
public class ServerTickDispatcher {

    private static final int RIDE_SYNC_PERIOD = 5;
    private static final double RADIUS = 256.0D;
    /**
     * Squared once so isInRadius can compare squared distances without a square root; 256 squared
     * is 65536.
     */
    private static final double RADIUS_SQ = RADIUS * RADIUS;

    /**
     * One counter for all worlds and players, advanced only on END phases.
     */
    private int tickCounterRide = 0;


    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // With the counter at 4, ++ makes 5, the pass runs and the counter goes back to 0; the
        // next four ticks return here.
        if (++tickCounterRide < RIDE_SYNC_PERIOD) return;
        tickCounterRide = 0;

        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return;
        for (Object wo : srv.field_71305_c) {
            if (!(wo instanceof WorldServer)) continue;
            WorldServer ws = (WorldServer) wo;
            for (Object po : ws.field_73010_i) {
                if (!(po instanceof EntityPlayerMP)) continue;
                EntityPlayerMP viewer = (EntityPlayerMP) po;

                // Expands the viewer's own box by 256 on each side, so the search box is a little
                // over 512 blocks wide on every axis.
                AxisAlignedBB box = viewer.field_70121_D.func_72314_b(RADIUS, RADIUS, RADIUS);
                syncRidingForViewer(ws, viewer, box);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent e) {
    }


    /**
     * Пары всадник/транспорт в радиусе зрителя, каждая пара учитывается один раз;
     * отдельно — собственный транспорт зрителя.
     */
    private void syncRidingForViewer(WorldServer ws, EntityPlayerMP viewer, AxisAlignedBB box) {
        List<Entity> ents = ws.func_72872_a(Entity.class, box);
        Set<Long> sentPairs = new HashSet<Long>(64);
        List<PacketNearbyEntities.Entry> nearby = new ArrayList<PacketNearbyEntities.Entry>();

        for (Entity ent : ents) {
            if (ent == null) continue;
            // The entities the viewer's client should have, checked there against its own list.
            if (EntityTrackerUtil.isTrackedFor(ws, viewer, ent.func_145782_y()))
                nearby.add(new PacketNearbyEntities.Entry(ent.func_145782_y(), ent.field_70165_t, ent.field_70163_u, ent.field_70161_v));
            // Here ent is the mount, so both branches test the mount's distance. The sphere is
            // stricter than the box: a mount offset (200, 200, 200) is inside the box but about
            // 346 blocks away, so it is skipped.
            if (ent.field_70153_n != null) {
                Entity rider = ent.field_70153_n;
                if (rider.field_70170_p == ws && isInRadius(viewer, ent)) {
                    sendPairOnce(viewer, rider, ent, sentPairs);
                }
            }
            if (ent.field_70154_o != null) {
                Entity mount = ent.field_70154_o;
                if (mount.field_70170_p == ws && isInRadius(viewer, mount)) {
                    sendPairOnce(viewer, ent, mount, sentPairs);
                }
            }
        }

        // Needs only the same world and no radius test; if the loop already sent (viewer, mount),
        // the set drops the repeat.
        if (viewer.field_70154_o != null
                && viewer.field_70154_o.field_70170_p == ws) {
            sendPairOnce(viewer, viewer, viewer.field_70154_o, sentPairs);
        }
        // Sent once per viewer per pass, even with an empty list.
        DesyncFixMod.NET.sendTo(new PacketNearbyEntities(nearby), viewer);
    }

    private boolean sendPairOnce(EntityPlayerMP viewer, Entity rider, Entity mount,
                                 Set<Long> sentPairs) {
        int riderId = rider.func_145782_y();
        int mountId = mount.func_145782_y();
        // Rider id goes in the high half and mount id, zero-extended, in the low half: rider 5 and
        // mount 7 give 0x0000000500000007. The mask stops a negative mount id from flipping the
        // high bits, so each ordered pair gets its own key.
        long key = ((long) riderId << 32) ^ (mountId & 0xffffffffL);
        // A pair reached both from the mount's side and from the rider's side builds the same key,
        // so it is sent once.
        if (!sentPairs.add(key)) return false;
        DesyncFixMod.NET.sendTo(new PacketEntityAttach(riderId, mountId), viewer);
        return true;
    }

    private boolean isInRadius(EntityPlayerMP viewer, Entity target) {
        double dx = target.field_70165_t - viewer.field_70165_t;
        double dy = target.field_70163_u - viewer.field_70163_u;
        double dz = target.field_70161_v - viewer.field_70161_v;
        return (dx * dx + dy * dy + dz * dz) <= RADIUS_SQ;
    }
}
