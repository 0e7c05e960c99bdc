/*
 * Wires a wipe system into the FML lifecycle. preInit reads the config, and init creates the
 * network channel, registers two message types and the GUI handler. On server start it reloads the
 * config, connects a new wallet, registers the WipeManager singleton on the FML bus, starts it and
 * adds the command. Server stop shuts the manager down and disconnects the wallet. NETWORK is null
 * until init, and wallet is null until server start.
 */
package ru.garrarel.mods.wipesystem;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import ru.garrarel.mods.wipesystem.client.gui.WipeGuiHandler;
import ru.garrarel.mods.wipesystem.config.WipeSystemConfig;
import ru.garrarel.mods.wipesystem.network.PacketWipeAction;
import ru.garrarel.mods.wipesystem.network.PacketWipeSync;
import ru.garrarel.mods.wipesystem.server.WipeManager;
import ru.garrarel.mods.wipesystem.server.WipeWallet;
import ru.garrarel.mods.wipesystem.server.commands.WipeSystemCommand;

/**
 * SCS Wipe System — загружает конфиг, регистрирует сетевой канал с пакетами и GUI-обработчик.
 */
@Mod(
    modid = WipeSystemMod.MOD_ID,
    name = "SCS Wipe System",
    version = "1.0.0",
    acceptableRemoteVersions = "*"
)
public class WipeSystemMod {
    public static final String MOD_ID = "scswipesystem";
    public static final int GUI_WIPE = 0;

    @Mod.Instance(MOD_ID)
    public static WipeSystemMod instance;

    public static SimpleNetworkWrapper NETWORK;
    public static WipeWallet wallet;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        WipeSystemConfig.init(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NETWORK = NetworkRegistry.INSTANCE
                .newSimpleChannel(MOD_ID);

        // Discriminators are assigned in registration order (0 for the action message, 1 for
        // sync), so both sides must register in this same order.
        int id = 0;
        // Action messages are handled on the server, and sync messages on the client.
        NETWORK.registerMessage(PacketWipeAction.Handler.class,
                PacketWipeAction.class, id++, Side.SERVER);
        NETWORK.registerMessage(PacketWipeSync.Handler.class,
                PacketWipeSync.class, id++, Side.CLIENT);

        // Relies on FML having injected instance before init runs.
        NetworkRegistry.INSTANCE
                .registerGuiHandler(instance, new WipeGuiHandler());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        WipeSystemConfig.load();
        // A fresh wallet is created on every server start and disconnected in serverStopping.
        wallet = new WipeWallet();
        wallet.connect();
        FMLCommonHandler.instance().bus().register(WipeManager.instance());
        WipeManager.instance().onServerStart();
        event.registerServerCommand(new WipeSystemCommand());
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        WipeManager.instance().onServerStop();
        // wallet is null only if serverStarting never reached its creation.
        if (wallet != null) wallet.disconnect();
    }
}
