/*
 * Sets up the marketplace mod's lifecycle: config in pre-init, a network channel with three
 * messages in init, and a database and wallet connection opened at each server start. The
 * MarketplaceManager singleton is registered on the FML bus and started after both connections
 * open. On shutdown it is stopped first, and then the connections are closed.
 */
package ru.garrarel.mods.marketplace;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.mods.marketplace.network.PacketMarketAction;
import ru.garrarel.mods.marketplace.network.PacketMarketMessage;
import ru.garrarel.mods.marketplace.network.PacketMarketSync;
import ru.garrarel.mods.marketplace.server.MarketWallet;
import ru.garrarel.mods.marketplace.server.MarketplaceDatabase;
import ru.garrarel.mods.marketplace.server.MarketplaceManager;

/**
 * Marketplace mod main class.
 */
@Mod(
    modid = "scsmarketplace",
    name = "SCS Marketplace",
    version = "1.0.0",
    acceptableRemoteVersions = "*"
)
public class MarketplaceMod {

    public static final String MOD_ID = "scsmarketplace";

    @Mod.Instance(MOD_ID)
    public static MarketplaceMod instance;

    /**
     * Stays null until init runs; senders must not use it earlier.
     */
    public static SimpleNetworkWrapper NETWORK;

    /**
     * Both are created anew at each server start and stay set after the server stops.
     */
    public static MarketplaceDatabase db;
    public static MarketWallet wallet;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        MarketplaceConfig.init(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel(MOD_ID);

        // Discriminators are given in registration order (0, 1, 2), so client and server must
        // register the same messages in the same order.
        int id = 0;
        // Client → Server
        NETWORK.registerMessage(PacketMarketAction.Handler.class, PacketMarketAction.class, id++, Side.SERVER);
        // Server → Client
        NETWORK.registerMessage(PacketMarketSync.Handler.class, PacketMarketSync.class, id++, Side.CLIENT);
        NETWORK.registerMessage(PacketMarketMessage.Handler.class, PacketMarketMessage.class, id++, Side.CLIENT);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        db = new MarketplaceDatabase();
        db.connect();
        wallet = new MarketWallet();
        wallet.connect();
        // The manager is registered and started only after both connections exist, so it can use
        // them from its first tick.
        FMLCommonHandler.instance().bus().register(MarketplaceManager.instance());
        MarketplaceManager.instance().onServerStart();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // The manager stops while the database and wallet are still connected. The null checks
        // cover a stop without a matching start.
        MarketplaceManager.instance().onServerStop();
        if (db != null) db.disconnect();
        if (wallet != null) wallet.disconnect();
    }
}
