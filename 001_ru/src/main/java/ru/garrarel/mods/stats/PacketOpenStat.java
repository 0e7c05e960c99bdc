/*
 * Moves a PlayerStats snapshot from server to client and opens GuiPlayerInfo on arrival. toBytes
 * and fromBytes must keep the same fields in the same order and types, so a new field has to be
 * added at the same position in both. Collections go as an int count followed by their entries. A
 * null list or map is written as count 0, so the client always rebuilds non-null collections.
 */
package ru.garrarel.mods.stats;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

public class PacketOpenStat implements IMessage {

    private PlayerStats stats;

    public PacketOpenStat() {
    }

    public PacketOpenStat(PlayerStats stats) {
        this.stats = stats;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads each field in exactly the order toBytes wrote it. Any mismatch shifts every later
        // read.
        stats = new PlayerStats();
        stats.setGroup(ByteBufUtils.readUTF8String(buf));
        NBTTagCompound nbt = ByteBufUtils.readTag(buf);
        stats.setNbtTagCompound(nbt);
        stats.setRegDate(buf.readLong());
        stats.setPlaytime(buf.readDouble());
        stats.setKills(buf.readInt());
        stats.setDeaths(buf.readInt());
        stats.setZombieKills(buf.readInt());
        stats.setMuted(buf.readBoolean());
        stats.setClanPrefix(ByteBufUtils.readUTF8String(buf));
        stats.setOnline(buf.readBoolean());
        stats.setLastLogout(buf.readLong());
        stats.setPrime(buf.readBoolean());

        // The count drives the loop. Two trophies arrive as 2, name, id, name, id.
        int trophyCount = buf.readInt();
        List<TrophyData> trophies = new ArrayList<>();
        for (int i = 0; i < trophyCount; i++) {
            String uniqueName = ByteBufUtils.readUTF8String(buf);
            String itemId = ByteBufUtils.readUTF8String(buf);
            trophies.add(new TrophyData(uniqueName, itemId));
        }
        stats.setTrophies(trophies);

        // Own-profile flag and market counters follow the trophy list, mirroring toBytes.
        stats.setOwnStats(buf.readBoolean());
        stats.setMarketSold(buf.readInt());
        stats.setMarketBought(buf.readInt());
        stats.setMarketAuctionsWon(buf.readInt());

        // Each kit entry is an id string followed by its remaining milliseconds.
        int kitCount = buf.readInt();
        Map<String, Long> claimable = new HashMap<>();
        for (int i = 0; i < kitCount; i++) {
            String id = ByteBufUtils.readUTF8String(buf);
            long rem = buf.readLong();
            claimable.put(id, rem);
        }
        stats.setClaimableKits(claimable);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Null group and clan prefix are sent as empty strings. Trophy names and ids further down
        // get no such null guard.
        ByteBufUtils.writeUTF8String(buf, stats.getGroup() != null ? stats.getGroup() : "");
        ByteBufUtils.writeTag(buf, stats.getNbtTagCompound());
        buf.writeLong(stats.getRegDate());
        buf.writeDouble(stats.getPlaytime());
        buf.writeInt(stats.getKills());
        buf.writeInt(stats.getDeaths());
        buf.writeInt(stats.getZombieKills());
        buf.writeBoolean(stats.isMuted());
        ByteBufUtils.writeUTF8String(buf, stats.getClanPrefix() != null ? stats.getClanPrefix() : "");
        buf.writeBoolean(stats.isOnline());
        buf.writeLong(stats.getLastLogout());
        buf.writeBoolean(stats.isPrime());

        // A null trophy list is written as count 0, with no entries.
        List<TrophyData> trophies = stats.getTrophies();
        if (trophies == null) {
            buf.writeInt(0);
        } else {
            buf.writeInt(trophies.size());
            for (TrophyData trophy : trophies) {
                ByteBufUtils.writeUTF8String(buf, trophy.getUniqueName());
                ByteBufUtils.writeUTF8String(buf, trophy.getItemId());
            }
        }

        buf.writeBoolean(stats.isOwnStats());
        buf.writeInt(stats.getMarketSold());
        buf.writeInt(stats.getMarketBought());
        buf.writeInt(stats.getMarketAuctionsWon());

        Map<String, Long> claimable = stats.getClaimableKits();
        if (claimable == null) {
            buf.writeInt(0);
        } else {
            buf.writeInt(claimable.size());
            for (Map.Entry<String, Long> e : claimable.entrySet()) {
                ByteBufUtils.writeUTF8String(buf, e.getKey());
                // A null remaining time is sent as 0.
                buf.writeLong(e.getValue() != null ? e.getValue() : 0L);
            }
        }
    }

    public void sendToPlayer(EntityPlayerMP player) {
        StatMod.NETWORK.sendTo(this, player);
    }

    public static class Handler implements IMessageHandler<PacketOpenStat, IMessage> {

        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketOpenStat message, MessageContext ctx) {
            Minecraft mc = Minecraft.func_71410_x();
            PlayerStats stats = message.stats;

            // The screen opens only when the stats carry a profile. Otherwise the packet has no
            // visible effect.
            if (stats != null && stats.getProfile() != null) {
                mc.func_147108_a(new GuiPlayerInfo(stats));
            }
            return null;
        }
    }
}
