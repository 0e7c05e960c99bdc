/*
 * Carries an edited zone's name, enabled flag, zombie cap, respawn time and spawn profile from a
 * client to the server, which applies them to the stored zone. fromBytes must read fields in the
 * same order toBytes writes them. The handler accepts only creative players or players with
 * permission level 2, clamps the values, checks the profile against the types config, then saves
 * all zones and resyncs every client.
 */
package ru.garrarel.mods.zombie.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.zombie.config.ZombieTypesConfig;
import ru.garrarel.mods.zombie.zone.ZoneManager;

public class PacketSaveZone implements IMessage {
    private String zoneId, name, profile;
    private boolean enabled;
    private int maxZombies, respawnTimeTicks;

    public PacketSaveZone() {}
    public PacketSaveZone(String id, String name, boolean enabled, int max, int respTicks, String profile) {
        this.profile = profile;

        this.zoneId = id; this.name = name; this.enabled = enabled;
        this.maxZombies = max; this.respawnTimeTicks = respTicks;
    }

    @Override public void fromBytes(ByteBuf buf) {
        zoneId = ByteBufUtils.readUTF8String(buf); name = ByteBufUtils.readUTF8String(buf);
        enabled = buf.readBoolean(); maxZombies = buf.readInt(); respawnTimeTicks = buf.readInt();
        profile = ByteBufUtils.readUTF8String(buf);
    }
    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, zoneId); ByteBufUtils.writeUTF8String(buf, name);
        buf.writeBoolean(enabled); buf.writeInt(maxZombies); buf.writeInt(respawnTimeTicks);
        // A null profile is sent as "default", so the receiver never reads a missing string.
        ByteBufUtils.writeUTF8String(buf, profile == null ? "default" : profile);
    }

    public static class Handler implements IMessageHandler<PacketSaveZone, IMessage> {
        @Override
        public IMessage onMessage(PacketSaveZone message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Either creative mode or command permission level 2 is enough; otherwise the packet
            // is dropped silently.
            if (!player.field_71075_bZ.field_75098_d && !player.func_70003_b(2, "")) return null;

            ZoneManager.ZombieZone zone = ZoneManager.getZoneById(message.zoneId);
            // Unknown zone ids are ignored without telling the player.
            if (zone == null) return null;

            zone.name = message.name; zone.enabled = message.enabled;
            // Cap is at least 1 and respawn at least 100 ticks, e.g. a sent respawn of 20 becomes
            // 100.
            zone.maxZombies = Math.max(1, message.maxZombies);
            zone.respawnTimeTicks = Math.max(100, message.respawnTimeTicks);
            // Resetting the counter makes the new respawn interval count from now.
            zone.ticksSinceLastSpawn = 0;

            // Profiles are trimmed and lowercased before lookup, so " Night " matches "night".
            String prof = message.profile == null ? "default" : message.profile.trim().toLowerCase();
            boolean exists = ZombieTypesConfig.get().hasProfile(prof);
            zone.profile = exists ? prof : "default";

            // Save before sync so clients get the same state that was persisted.
            ZoneManager.save();
            player.func_145747_a(new ChatComponentText("§5[Zombies] §aЗона §e" + zone.id + " §aсохранена!"));
            if (!exists) player.func_145747_a(new ChatComponentText("§5[Zombies] §cПрофиль §e" + prof + " §cне найден в zombies_types.json — поставлен §edefault"));
            ZoneManager.syncToAllClients();
            return null;
        }
    }
}
