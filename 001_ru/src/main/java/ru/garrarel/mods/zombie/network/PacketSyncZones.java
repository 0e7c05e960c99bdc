/*
 * Sends the full zone list from server to client, prefixed by its count, and replaces the client's
 * zone list on arrival. Each zone carries id, name, enabled flag, dimension, two corner points,
 * zombie cap, respawn time and profile. The field order in fromBytes and toBytes must stay
 * identical, or every field after a mismatch is misread.
 */
package ru.garrarel.mods.zombie.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import ru.garrarel.mods.zombie.zone.ZoneManager;

public class PacketSyncZones implements IMessage {
    /**
     * Starts as an empty list so the no-argument constructor used for decoding has a list to fill.
     */
    private List<ZoneManager.ZombieZone> zones = new ArrayList<ZoneManager.ZombieZone>();

    public PacketSyncZones() {}
    /**
     * Stores the given list reference and serializes whatever it holds when toBytes runs.
     */
    public PacketSyncZones(List<ZoneManager.ZombieZone> zones) { this.zones = zones; }

    @Override public void fromBytes(ByteBuf buf) {
        // Clears first so a reused message never mixes old and new zones.
        zones.clear(); int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            // Each zone is a new object, so the client never shares instances with the server's
            // list.
            ZoneManager.ZombieZone z = new ZoneManager.ZombieZone();
            z.id = ByteBufUtils.readUTF8String(buf); z.name = ByteBufUtils.readUTF8String(buf);
            z.enabled = buf.readBoolean(); z.dimension = buf.readInt();
            z.x1 = buf.readDouble(); z.y1 = buf.readDouble(); z.z1 = buf.readDouble();
            z.x2 = buf.readDouble(); z.y2 = buf.readDouble(); z.z2 = buf.readDouble();
            z.maxZombies = buf.readInt();
            z.respawnTimeTicks = buf.readInt();
            z.profile = ByteBufUtils.readUTF8String(buf);
            zones.add(z);
        }
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(zones.size());
        for (ZoneManager.ZombieZone z : zones) {
            ByteBufUtils.writeUTF8String(buf, z.id); ByteBufUtils.writeUTF8String(buf, z.name);
            buf.writeBoolean(z.enabled); buf.writeInt(z.dimension);
            buf.writeDouble(z.x1); buf.writeDouble(z.y1); buf.writeDouble(z.z1);
            buf.writeDouble(z.x2); buf.writeDouble(z.y2); buf.writeDouble(z.z2);
            buf.writeInt(z.maxZombies);
            buf.writeInt(z.respawnTimeTicks);
            // A null profile is written as "default" to keep the string field present for the
            // reader.
            ByteBufUtils.writeUTF8String(buf, z.profile == null ? "default" : z.profile);
        }
    }

    public static class Handler implements IMessageHandler<PacketSyncZones, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncZones message, MessageContext ctx) {
            // Replaces the client's whole zone set, so zones missing from the packet disappear on
            // the client.
            ZoneManager.setClientZones(message.zones);
            return null;
        }
    }
}
