/*
 * Forge entry point that wires the battlepass lifecycle. preInit loads the configuration. init
 * opens the network channel, registers the packet types and attaches the manager and event handler
 * to the event buses. serverStarting and serverStopping create and tear down the database and
 * MlkService connections around the manager's own start and stop. The static fields NETWORK, db
 * and mlk are shared global state read elsewhere, for example db in Battlepass.primeAsync; db and
 * mlk stay null until a server starts.
 */
package ru.garrarel.mods.battlepass;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ru.garrarel.mods.battlepass.client.BattlepassClient;
import ru.garrarel.mods.battlepass.config.BattlepassConfig;
import ru.garrarel.mods.battlepass.network.PacketBattlepassData;
import ru.garrarel.mods.battlepass.network.PacketBuyExp;
import ru.garrarel.mods.battlepass.network.PacketBuyPrime;
import ru.garrarel.mods.battlepass.network.PacketClaim;
import ru.garrarel.mods.battlepass.network.PacketRequestData;
import ru.garrarel.mods.battlepass.network.PacketRerollQuests;
import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.battlepass.server.BattlepassDatabase;
import ru.garrarel.mods.battlepass.server.BattlepassEventHandler;
import ru.garrarel.mods.battlepass.server.BattlepassManager;
import ru.garrarel.mods.battlepass.server.commands.BattlepassCommand;
import ru.garrarel.mods.battlepass.server.MlkService;

@Mod(modid = "scsbattlepass", name = "SCS Battlepass", version = "1.0.0")
public class BattlepassMod {

    @Mod.Instance("scsbattlepass")
    public static BattlepassMod instance;

    /**
     * Null until init has run, so packet code must not send before that.
     */
    public static SimpleNetworkWrapper NETWORK;
    /**
     * Replaced with a new instance on each server start; primeAsync treats null as "no database"
     * and answers false for offline players.
     */
    public static BattlepassDatabase db;
    public static MlkService mlk;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        BattlepassConfig.init(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel("scsbattlepass");
        // Discriminators follow registration order from 0: request data 0, claim 1, buy prime 2,
        // buy exp 3, data 4, reroll 5. Both sides must register the same sequence, so reordering
        // changes every id after the moved line.
        int id = 0;
        NETWORK.registerMessage(PacketRequestData.Handler.class, PacketRequestData.class, id++, Side.SERVER);
        NETWORK.registerMessage(PacketClaim.Handler.class, PacketClaim.class, id++, Side.SERVER);
        NETWORK.registerMessage(PacketBuyPrime.Handler.class, PacketBuyPrime.class, id++, Side.SERVER);
        NETWORK.registerMessage(PacketBuyExp.Handler.class, PacketBuyExp.class, id++, Side.SERVER);
        // The data packet is the only one registered as handled on the client; the other five are
        // handled on the server.
        NETWORK.registerMessage(PacketBattlepassData.Handler.class, PacketBattlepassData.class, id++, Side.CLIENT);
        NETWORK.registerMessage(PacketRerollQuests.Handler.class, PacketRerollQuests.class, id++, Side.SERVER);

        FMLCommonHandler.instance().bus().register(BattlepassManager.getInstance());
        MinecraftForge.EVENT_BUS.register(new BattlepassEventHandler());

        // The side check and the separate SideOnly method keep BattlepassClient out of the code
        // that runs on a dedicated server.
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
            registerClientHandlers();
        }
    }

    /**
     * Registers the BattlepassClient event handler on the FML bus — client side only.
     */
    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        FMLCommonHandler.instance().bus().register(new BattlepassClient());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Both connections are opened before the command is registered and before the manager's
        // onServerStart, so the manager starts with db and mlk already connected.
        db = new BattlepassDatabase();
        db.connect();
        mlk = new MlkService();
        mlk.connect();
        event.registerServerCommand(new BattlepassCommand());
        BattlepassManager.getInstance().onServerStart();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // The manager stops while db and mlk are still connected; the null checks cover a stop
        // that follows no completed start.
        BattlepassManager.getInstance().onServerStop();
        if (db != null) db.disconnect();
        if (mlk != null) mlk.disconnect();
    }
}
