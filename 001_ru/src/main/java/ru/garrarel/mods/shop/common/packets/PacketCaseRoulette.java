/*
 * Carries one case-opening result to the client. It holds the case names and pricing, the pool of
 * possible drops with icon, name, rarity, chance and color, and a list of reels, each with a strip
 * of shorts, a win value and its prize stacks. fromBytes reads fields in exactly the order toBytes
 * writes them, so any new field must go in the same place in both methods.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

public class PacketCaseRoulette implements IMessage {

    public static class PoolEntry {
        public ItemStack icon;
        public String name = "";
        public byte rarity;
        public float chance;
        public int color;

        public PoolEntry() {}
        public PoolEntry(ItemStack icon, String name, byte rarity, float chance, int color) {
            this.icon = icon;
            this.name = name;
            this.rarity = rarity;
            this.chance = chance;
            this.color = color;
        }
    }

    public static class Reel {
        public short[] strip = new short[0];
        public int win;
        public List<ItemStack> prize = new ArrayList<>();
    }

    public String caseName = "";
    public String caseTitle = "";
    public int unitCost;
    public int currency = 0;
    /**
     * -1 is the default when no buy item is set.
     */
    public int buyItem = -1;
    public int buyPrice;
    public long claimId;
    public List<PoolEntry> pool = new ArrayList<>();
    public List<Reel> reels = new ArrayList<>();

    @Override
    public void fromBytes(ByteBuf buf) {
        this.caseName = ByteBufUtils.readUTF8String(buf);
        this.caseTitle = ByteBufUtils.readUTF8String(buf);
        this.unitCost = buf.readInt();
        this.currency = buf.readInt();
        this.buyItem = buf.readInt();
        this.buyPrice = buf.readInt();
        this.claimId = buf.readLong();
        int poolSize = buf.readInt();
        // The initial capacity is capped at the number of readable bytes, so a corrupt count
        // cannot preallocate a huge list. The loop still runs poolSize times, and Netty throws
        // IndexOutOfBoundsException once the buffer runs out.
        this.pool = new ArrayList<PoolEntry>(Math.max(0, Math.min(poolSize, buf.readableBytes())));
        for (int i = 0; i < poolSize; i++) {
            PoolEntry e = new PoolEntry();
            e.icon = ByteBufUtils.readItemStack(buf);
            e.name = ByteBufUtils.readUTF8String(buf);
            e.rarity = buf.readByte();
            e.chance = buf.readFloat();
            e.color = buf.readInt();
            this.pool.add(e);
        }
        int reelCount = buf.readInt();
        this.reels = new ArrayList<Reel>(Math.max(0, Math.min(reelCount, buf.readableBytes())));
        for (int r = 0; r < reelCount; r++) {
            Reel reel = new Reel();
            int len = buf.readInt();
            // Each strip entry takes two bytes, so a length above readableBytes/2 cannot be
            // satisfied. With 10 readable bytes, at most 5 entries pass; anything larger is
            // rejected before the array is allocated.
            if (len < 0 || len > buf.readableBytes() / 2) {
                throw new IndexOutOfBoundsException("Reel strip length out of range: " + len);
            }
            reel.strip = new short[len];
            for (int i = 0; i < len; i++) reel.strip[i] = buf.readShort();
            reel.win = buf.readInt();
            int prizeCount = buf.readInt();
            for (int i = 0; i < prizeCount; i++) {
                ItemStack stack = ByteBufUtils.readItemStack(buf);
                // Null stacks are dropped, so a decoded prize list can be shorter than prizeCount.
                if (stack != null) reel.prize.add(stack);
            }
            this.reels.add(reel);
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Null strings are written as empty strings, so the reader always finds a string where it
        // expects one.
        ByteBufUtils.writeUTF8String(buf, this.caseName == null ? "" : this.caseName);
        ByteBufUtils.writeUTF8String(buf, this.caseTitle == null ? "" : this.caseTitle);
        buf.writeInt(this.unitCost);
        buf.writeInt(this.currency);
        buf.writeInt(this.buyItem);
        buf.writeInt(this.buyPrice);
        buf.writeLong(this.claimId);
        buf.writeInt(this.pool.size());
        for (PoolEntry e : this.pool) {
            ByteBufUtils.writeItemStack(buf, e.icon);
            ByteBufUtils.writeUTF8String(buf, e.name == null ? "" : e.name);
            buf.writeByte(e.rarity);
            buf.writeFloat(e.chance);
            buf.writeInt(e.color);
        }
        buf.writeInt(this.reels.size());
        for (Reel reel : this.reels) {
            buf.writeInt(reel.strip.length);
            for (short s : reel.strip) buf.writeShort(s);
            buf.writeInt(reel.win);
            buf.writeInt(reel.prize.size());
            for (ItemStack stack : reel.prize) {
                ByteBufUtils.writeItemStack(buf, stack);
            }
        }
    }
}
