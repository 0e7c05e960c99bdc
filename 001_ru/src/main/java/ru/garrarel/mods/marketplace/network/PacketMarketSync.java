/*
 * Sends the server's market state to one client in a single message: player limits and balances,
 * trade settings, listing durations with their fees, statistics, the lots and the player's storage
 * items. toBytes and fromBytes walk the same fixed sequence of fields, so both must change
 * together. Lists are sent as a count followed by that many records, and each item stack travels
 * as an NBT tag through ItemSerializer. On the client the Handler hands the decoded snapshot to
 * MarketClient.accept.
 */
package ru.garrarel.mods.marketplace.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import ru.garrarel.mods.marketplace.client.MarketClient;
import ru.garrarel.mods.marketplace.common.Currency;
import ru.garrarel.mods.marketplace.common.ItemSerializer;
import ru.garrarel.mods.marketplace.common.LotType;
import ru.garrarel.mods.marketplace.common.MarketLot;
import ru.garrarel.mods.marketplace.common.MarketStorageItem;

/**
 * Снимок маркета для клиента: настройки, статистика, лоты и хранилище.
 */
public class PacketMarketSync implements IMessage {

    public boolean openGui;
    public long serverTime;
    public int maxLots;
    public int usedLots;
    public int mlkBalance;
    public int dmCount;
    public boolean canTrade;
    public boolean admin;
    public int commissionPercent;
    public int dmItemId, mlkItemId;
    public int minBidStepPercent, minBidStepFlat;
    public int storageHoldHours;
    public int minPrice, maxPrice;
    /**
     * These start empty rather than null so toBytes can read length without a check, and
     * durationFees pairs with durations by index.
     */
    public int[] durations = new int[0];
    public int[] durationFees = new int[0];
    public int statSold, statBought, statAuctionsWon, totalLots;

    public List<MarketLot> lots = new ArrayList<MarketLot>();
    public List<MarketStorageItem> storage = new ArrayList<MarketStorageItem>();

    public PacketMarketSync() {
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(openGui);
        buf.writeLong(serverTime);
        buf.writeInt(maxLots);
        buf.writeInt(usedLots);
        buf.writeInt(mlkBalance);
        buf.writeInt(dmCount);
        buf.writeBoolean(canTrade);
        buf.writeBoolean(admin);
        buf.writeInt(commissionPercent);
        buf.writeInt(dmItemId);
        buf.writeInt(mlkItemId);
        buf.writeInt(minBidStepPercent);
        buf.writeInt(minBidStepFlat);
        buf.writeInt(storageHoldHours);
        buf.writeInt(minPrice);
        buf.writeInt(maxPrice);
        // Only durations.length drives the loop, and a missing fee is written as 0; three
        // durations with two fees send (d0,f0), (d1,f1), (d2,0).
        buf.writeInt(durations.length);
        for (int i = 0; i < durations.length; i++) {
            buf.writeInt(durations[i]);
            buf.writeInt(i < durationFees.length ? durationFees[i] : 0);
        }
        buf.writeInt(statSold);
        buf.writeInt(statBought);
        buf.writeInt(statAuctionsWon);
        buf.writeInt(totalLots);

        // Each lot record holds id, seller, type and currency bytes, price, current bid, top
        // bidder, bid count, two timestamps, then the stack tag.
        buf.writeInt(lots.size());
        for (MarketLot lot : lots) {
            buf.writeLong(lot.id);
            ByteBufUtils.writeUTF8String(buf, lot.seller);
            // Enums go out as ordinal bytes and come back through byId, so byId must map each
            // ordinal back to the same constant.
            buf.writeByte(lot.type.ordinal());
            buf.writeByte(lot.currency.ordinal());
            buf.writeInt(lot.price);
            buf.writeInt(lot.currentBid);
            ByteBufUtils.writeUTF8String(buf, lot.topBidder);
            buf.writeInt(lot.bidCount);
            buf.writeLong(lot.createdAt);
            buf.writeLong(lot.expiresAt);
            ByteBufUtils.writeTag(buf, ItemSerializer.toNetwork(lot.getStack()));
        }

        // Storage records carry id, reason text, two timestamps and the stack tag.
        buf.writeInt(storage.size());
        for (MarketStorageItem item : storage) {
            buf.writeLong(item.id);
            ByteBufUtils.writeUTF8String(buf, item.reason);
            buf.writeLong(item.createdAt);
            buf.writeLong(item.expiresAt);
            ByteBufUtils.writeTag(buf, ItemSerializer.toNetwork(item.getStack()));
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        openGui = buf.readBoolean();
        serverTime = buf.readLong();
        maxLots = buf.readInt();
        usedLots = buf.readInt();
        mlkBalance = buf.readInt();
        dmCount = buf.readInt();
        canTrade = buf.readBoolean();
        admin = buf.readBoolean();
        commissionPercent = buf.readInt();
        dmItemId = buf.readInt();
        mlkItemId = buf.readInt();
        minBidStepPercent = buf.readInt();
        minBidStepFlat = buf.readInt();
        storageHoldHours = buf.readInt();
        minPrice = buf.readInt();
        maxPrice = buf.readInt();
        // One count sizes both arrays, so on the client the fees always stay aligned with the
        // durations even when the server's fee array was shorter.
        int dc = buf.readInt();
        durations = new int[dc];
        durationFees = new int[dc];
        for (int i = 0; i < dc; i++) {
            durations[i] = buf.readInt();
            durationFees[i] = buf.readInt();
        }
        statSold = buf.readInt();
        statBought = buf.readInt();
        statAuctionsWon = buf.readInt();
        totalLots = buf.readInt();

        int lotCount = buf.readInt();
        // Math.max keeps a negative count from reaching the ArrayList capacity, which would throw;
        // the loop then runs zero times.
        lots = new ArrayList<MarketLot>(Math.max(0, lotCount));
        for (int i = 0; i < lotCount; i++) {
            MarketLot lot = new MarketLot();
            lot.id = buf.readLong();
            lot.seller = ByteBufUtils.readUTF8String(buf);
            lot.type = LotType.byId(buf.readByte());
            lot.currency = Currency.byId(buf.readByte());
            lot.price = buf.readInt();
            lot.currentBid = buf.readInt();
            lot.topBidder = ByteBufUtils.readUTF8String(buf);
            lot.bidCount = buf.readInt();
            lot.createdAt = buf.readLong();
            lot.expiresAt = buf.readLong();
            // The tag is rebuilt into a stack through ItemSerializer.fromNetwork and stored with
            // setStack, matching toNetwork and getStack on the sending side.
            lot.setStack(ItemSerializer.fromNetwork(ByteBufUtils.readTag(buf)));
            lots.add(lot);
        }

        int storageCount = buf.readInt();
        // This is the same negative-count guard as the lot list.
        storage = new ArrayList<MarketStorageItem>(Math.max(0, storageCount));
        for (int i = 0; i < storageCount; i++) {
            MarketStorageItem item = new MarketStorageItem();
            item.id = buf.readLong();
            item.reason = ByteBufUtils.readUTF8String(buf);
            item.createdAt = buf.readLong();
            item.expiresAt = buf.readLong();
            item.setStack(ItemSerializer.fromNetwork(ByteBufUtils.readTag(buf)));
            storage.add(item);
        }
    }

    public static class Handler implements IMessageHandler<PacketMarketSync, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketMarketSync message, MessageContext ctx) {
            // Client-only, the whole snapshot is passed on and no reply is sent.
            MarketClient.accept(message);
            return null;
        }
    }
}
