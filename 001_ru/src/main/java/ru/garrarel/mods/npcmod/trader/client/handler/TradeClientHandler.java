/*
 * Client-side endpoint for trader packets. handle() reads the Action string of an incoming
 * compound. SYNC copies the received data into the instance from TraderDataManager, caches it and
 * refreshes an open trade or setup screen. MESSAGE passes text to an open trade screen. Each send
 * method builds a compound with an Action and the trader UUID and sends it to the server in a
 * PacketTrade. The static cache fields are set by SYNC, replaced by sendSaveRequest only when the
 * UUID matches, and reset by clearCache.
 */
package ru.garrarel.mods.npcmod.trader.client.handler;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.mods.npcmod.trader.TradeSystem;
import ru.garrarel.mods.npcmod.trader.client.gui.setup.GuiTraderSetup;
import ru.garrarel.mods.npcmod.trader.client.gui.trader.GuiTrade;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.network.PacketTrade;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class TradeClientHandler {

    /**
     * After a SYNC this is the very object returned by TraderDataManager.getData, so changes made
     * through it also change that instance.
     */
    public static TraderData cachedData    = null;
    /**
     * UUID of the trader whose data is cached; sendSaveRequest compares against it before
     * replacing the cache.
     */
    private static String      cachedTraderUUID = null;

    public static void handle(NBTTagCompound nbt) {
        String action = nbt.func_74779_i("Action");

        if ("SYNC".equals(action)) {
            TraderData incoming = TraderData.readFromNBT(nbt.func_74775_l("Data"));
            // The incoming values are copied into the existing instance rather than caching the
            // freshly read one, so any other holder of that reference sees the update too.
            TraderData live     = TraderDataManager.getData(incoming.getUUID());
            live.copyFrom(incoming);
            cachedData          = live;
            cachedTraderUUID    = live.getUUID();

            Minecraft mc = Minecraft.func_71410_x();
            // The two checks are independent and only the current screen is touched; with no
            // screen open the data is only cached.
            if (mc.field_71462_r instanceof GuiTrade) {
                ((GuiTrade) mc.field_71462_r).updateData(cachedData);
            }
            if (mc.field_71462_r instanceof GuiTraderSetup) {
                ((GuiTraderSetup) mc.field_71462_r).onDataSynced();
            }

        } else if ("MESSAGE".equals(action)) {
            // The message is dropped unless a trade screen is currently open.
            String msg = nbt.func_74779_i("Message");
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71462_r instanceof GuiTrade) {
                ((GuiTrade) mc.field_71462_r).showMessage(msg);
            }
        }
    }

    /**
     * The slot index is sent as given; nothing here checks its range.
     */
    public static void sendBuyRequest(String traderUUID, int slotIndex) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "BUY");
        nbt.func_74778_a("TraderUUID", traderUUID);
        nbt.func_74768_a("SlotIndex", slotIndex);
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
    }

    public static void sendSellRequest(String traderUUID, int slotIndex) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "SELL");
        nbt.func_74778_a("TraderUUID", traderUUID);
        nbt.func_74768_a("SlotIndex", slotIndex);
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
    }

    /**
     * Unlike the other requests, this one carries the whole serialized data plus the entity id.
     */
    public static void sendSaveRequest(String traderUUID, TraderData data, int entityId) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "SAVE_SETUP");
        nbt.func_74778_a("TraderUUID", traderUUID);
        nbt.func_74768_a("EntityId", entityId);
        nbt.func_74782_a("Data", data.writeToNBT());
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
        // Сразу обновляем локальный кэш
        if (cachedTraderUUID != null && cachedTraderUUID.equals(traderUUID)) {
            // The cache now holds the caller's object itself, not a copy, so later edits to data
            // show up in cachedData; it also stops being the TraderDataManager instance until the
            // next SYNC.
            cachedData = data;
        }
    }

    public static void sendOpenBulkRequest(String traderUUID, int entityId) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "OPEN_BULK");
        nbt.func_74778_a("TraderUUID", traderUUID);
        nbt.func_74768_a("EntityId", entityId);
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
    }

    public static void sendOpenTradeRequest(String traderUUID, int entityId) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "OPEN_TRADE");
        nbt.func_74778_a("TraderUUID", traderUUID);
        nbt.func_74768_a("EntityId", entityId);
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
    }

    /**
     * Only the trader UUID is sent; no slot or entity id goes with this request.
     */
    public static void sendBulkSellRequest(String traderUUID) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "BULK_SELL");
        nbt.func_74778_a("TraderUUID", traderUUID);
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
    }

    public static void requestTraderData(String traderUUID) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "REQUEST_DATA");
        nbt.func_74778_a("TraderUUID", traderUUID);
        TradeSystem.network.sendToServer(new PacketTrade(nbt));
    }

    /**
     * Both fields are reset together so sendSaveRequest cannot match a stale UUID against a null
     * cache.
     */
    public static void clearCache() {
        cachedData       = null;
        cachedTraderUUID = null;
    }
}
