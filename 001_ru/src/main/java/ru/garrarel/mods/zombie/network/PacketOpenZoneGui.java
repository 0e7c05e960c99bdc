/*
 * The server writes a zone's fields in a fixed order, and the client reads them back in the same
 * order into a new ZombieZone before opening the setup screen. Nothing in the payload marks field
 * boundaries. A field added to toBytes must therefore be added to fromBytes at the same position,
 * or every later field is read wrongly.
 */
package ru.garrarel.mods.zombie.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.zombie.client.gui.GuiZoneSetup;
import ru.garrarel.mods.zombie.zone.ZoneManager;

/**
 * Сервер → клиент: открыть экран настройки зоны (поля зоны — как в PacketSyncZones).
 */
public class PacketOpenZoneGui implements IMessage {
    private ZoneManager.ZombieZone zone;

    public PacketOpenZoneGui() {}
    public PacketOpenZoneGui(ZoneManager.ZombieZone zone) { this.zone = zone; }

    @Override public void fromBytes(ByteBuf buf) {
        // A new zone is built for each message, so the screen edits this copy and not a zone the
        // client already holds.
        zone = new ZoneManager.ZombieZone();
        zone.id = ByteBufUtils.readUTF8String(buf); zone.name = ByteBufUtils.readUTF8String(buf);
        zone.enabled = buf.readBoolean(); zone.dimension = buf.readInt();
        zone.x1 = buf.readDouble(); zone.y1 = buf.readDouble(); zone.z1 = buf.readDouble();
        zone.x2 = buf.readDouble(); zone.y2 = buf.readDouble(); zone.z2 = buf.readDouble();
        zone.maxZombies = buf.readInt();
        zone.respawnTimeTicks = buf.readInt();
        // Order: id, name, enabled, dimension, the first corner, the second corner, max zombies,
        // respawn ticks, profile.
        zone.profile = ByteBufUtils.readUTF8String(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, zone.id); ByteBufUtils.writeUTF8String(buf, zone.name);
        buf.writeBoolean(zone.enabled); buf.writeInt(zone.dimension);
        buf.writeDouble(zone.x1); buf.writeDouble(zone.y1); buf.writeDouble(zone.z1);
        buf.writeDouble(zone.x2); buf.writeDouble(zone.y2); buf.writeDouble(zone.z2);
        buf.writeInt(zone.maxZombies);
        buf.writeInt(zone.respawnTimeTicks);
        // A null profile is sent as default, so the string writer never receives null and the
        // client always gets a profile name.
        ByteBufUtils.writeUTF8String(buf, zone.profile == null ? "default" : zone.profile);
    }

    public static class Handler implements IMessageHandler<PacketOpenZoneGui, IMessage> {
        @Override
        public IMessage onMessage(PacketOpenZoneGui message, MessageContext ctx) {
            GuiZoneSetup.openFromPacket(message.zone);
            return null;
        }
    }
}
