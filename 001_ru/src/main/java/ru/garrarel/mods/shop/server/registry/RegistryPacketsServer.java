/*
 * Registers the server's handler for each of ten shop and case packet types on the mod's shared
 * channel, with each binding under a fixed numeric id from 0 to 9. Only ids and server-side
 * handlers are set here, so a call to registry() is what lets the server react to these packets.
 */
package ru.garrarel.mods.shop.server.registry;

import cpw.mods.fml.relauncher.Side;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketBuyItem;
import ru.garrarel.mods.shop.common.packets.PacketCaseClaim;
import ru.garrarel.mods.shop.common.packets.PacketCaseItems;
import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;
import ru.garrarel.mods.shop.common.packets.PacketOpenCase;
import ru.garrarel.mods.shop.common.packets.PacketOpenShop;
import ru.garrarel.mods.shop.common.packets.PacketScrollGUI;
import ru.garrarel.mods.shop.common.packets.PacketSyncConfig;
import ru.garrarel.mods.shop.common.packets.PacketSyncShopData;
import ru.garrarel.mods.shop.server.handlers.packets.PacketBuyItemHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketCaseClaimHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketCaseItemsHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketCaseRouletteHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketCaseSyncHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketOpenCaseHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketOpenShopHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketScrollGUIHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketSyncConfigHandlerServer;
import ru.garrarel.mods.shop.server.handlers.packets.PacketSyncShopDataHandlerServer;

/**
 * Holds no state; its one static method does all the work.
 */
public final class RegistryPacketsServer {

    /**
     * Each call ties a message class to its handler under a discriminator. The receiver picks the
     * handler by that number, so a peer that numbers the same classes differently would send
     * packets to the wrong handler.
     */
    public static void registry() {
        // The ids run 0 to 9 in order. A new packet should take the next free number, 10, because
        // reusing a taken id would clash with the class that already holds it.
        ShopMod.packetSender.registerMessage(PacketOpenShopHandlerServer.class,     PacketOpenShop.class,     0, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketScrollGUIHandlerServer.class,    PacketScrollGUI.class,    1, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketSyncConfigHandlerServer.class,   PacketSyncConfig.class,   2, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketSyncShopDataHandlerServer.class, PacketSyncShopData.class, 3, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketOpenCaseHandlerServer.class,     PacketOpenCase.class,     4, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketCaseItemsHandlerServer.class,    PacketCaseItems.class,    5, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketCaseSyncHandlerServer.class,     PacketCaseSync.class,     6, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketBuyItemHandlerServer.class,      PacketBuyItem.class,      7, Side.SERVER);
        ShopMod.packetSender.registerMessage(PacketCaseRouletteHandlerServer.class, PacketCaseRoulette.class, 8, Side.SERVER);
        // Side.SERVER makes every handler here run for messages that arrive at the server. None of
        // these bindings handles messages on the client.
        ShopMod.packetSender.registerMessage(PacketCaseClaimHandlerServer.class,    PacketCaseClaim.class,    9, Side.SERVER);
    }
}
