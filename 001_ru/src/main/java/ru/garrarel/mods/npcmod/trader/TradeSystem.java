/*
 * Forge mod entry point that wires the trader system into the game lifecycle. Pre-init registers
 * two items. Init opens one network channel that carries PacketTrade in both directions, and
 * registers the GUI handler, the trader entity, renderers and event handlers. Server start loads
 * the MLK config and connects the database when MySQL settings exist, then sets up trader configs,
 * the currency pool and trader data, and registers the command. Server stop saves and flushes that
 * state, then disconnects. The static fields are globals filled by these stages and stay null
 * until the matching stage has run.
 */
package ru.garrarel.mods.npcmod.trader;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.File;

import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.npcmod.trader.client.gui.GuiHandler;
import ru.garrarel.mods.npcmod.trader.common.CommonProxy;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.common.item.ItemAdminWand;
import ru.garrarel.mods.npcmod.trader.common.item.ItemMlk;
import ru.garrarel.mods.npcmod.trader.common.network.PacketTrade;
import ru.garrarel.mods.npcmod.trader.server.command.CommandTrader;
import ru.garrarel.mods.npcmod.trader.server.database.MlkConfigManager;
import ru.garrarel.mods.npcmod.trader.server.database.MlkDatabase;
import ru.garrarel.mods.npcmod.trader.server.event.TraderEventHandler;
import ru.garrarel.mods.npcmod.trader.server.manager.CurrencyConfigManager;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderConfigManager;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

@Mod(modid = TradeSystem.MODID, version = TradeSystem.VERSION, name = "NPC Trade System by SCS")
public class TradeSystem {
    public static final String MODID   = "npctrader";
    public static final String VERSION = "2.0";

    /**
     * Screen IDs that GuiHandler compares against to pick the matching container and client
     * screen.
     */
    public static final int GUI_TRADE     = 0;
    public static final int GUI_SETUP     = 1;
    public static final int GUI_BULK_SELL = 2;

    /**
     * Filled in by FML, and used as the mod object when registering the GUI handler and the trader
     * entity.
     */
    @Mod.Instance(MODID) public static TradeSystem instance;

    /**
     * Assigned only in serverStart when the config carries MySQL settings; otherwise it stays
     * null, which serverStop checks for.
     */
    public static MlkDatabase        mlkDatabase;
    public static SimpleNetworkWrapper network;

    public static ItemAdminWand adminWand;
    public static ItemMlk       mlk;

    /**
     * FML picks the client or the common class by side; init calls registerRenderers on whichever
     * one it picked.
     */
    @SidedProxy(clientSide = "ru.garrarel.mods.npcmod.trader.client.ClientProxy",
                serverSide = "ru.garrarel.mods.npcmod.trader.common.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        adminWand = new ItemAdminWand();
        GameRegistry.registerItem(adminWand, "admin_wand");

        mlk = new ItemMlk();
        GameRegistry.registerItem(mlk, "mlk");

    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) {
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // The same message and handler are registered twice, with discriminator 0 for the client
        // side and 1 for the server side, so PacketTrade can travel both ways.
        network.registerMessage(PacketTrade.Handler.class, PacketTrade.class, 0, Side.CLIENT);
        network.registerMessage(PacketTrade.Handler.class, PacketTrade.class, 1, Side.SERVER);

        NetworkRegistry.INSTANCE.registerGuiHandler(instance, new GuiHandler());

        // Mod-local entity ID 0, tracking range 80, update frequency 3, velocity updates sent.
        EntityRegistry.registerModEntity(
                EntityTrader.class, "custom_trader", 0, instance, 80, 3, true);

        proxy.registerRenderers();

        // Two separate handler instances are created, one per bus, so any state held in a handler
        // object is not shared between the Forge and FML buses.
        MinecraftForge.EVENT_BUS.register(new TraderEventHandler());
        FMLCommonHandler.instance().bus().register(new TraderEventHandler());
    }

    @Mod.EventHandler
    public void serverStart(FMLServerStartingEvent event) {
        MlkConfigManager.init();
        // Both the config and its MySQL section must be present, otherwise no database object is
        // created.
        if (MlkConfigManager.getConfig() != null && MlkConfigManager.getConfig().getMySqlSettings() != null) {
            mlkDatabase = new MlkDatabase(MlkConfigManager.getConfig().getMySqlSettings());
            mlkDatabase.connect();
        }
        // This world is passed to both trader managers below, and data is loaded only after
        // configs and currencies are set up.
        WorldServer world = event.getServer().func_71218_a(0);
        // Trader configs and the global currency pool share config/traders.
        TraderConfigManager.init(world);
        CurrencyConfigManager.init(new File("config" + File.separator + "traders"));
        TraderDataManager.load(world);
        event.registerServerCommand(new CommandTrader());
    }

    @Mod.EventHandler
    public void serverStop(FMLServerStoppingEvent event) {
        // Trader data and currencies are written out before the database connection is closed.
        TraderDataManager.saveNow();
        CurrencyConfigManager.flush();
        if (mlkDatabase != null) {
            mlkDatabase.disconnect();
        }
    }
}
