/*
 * Mod entry point that wires the newbie-choice feature into the FML lifecycle. preInit opens a
 * network channel for three message types and, on the client only, registers a tick handler.
 * Server start builds the config, database, manager and join handler in dependency order and
 * registers four commands. Server stop shuts down the manager and then the database.
 * acceptableRemoteVersions "*" lets clients connect whatever version of this mod they have.
 */
package ru.garrarel.mods.newbie;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.garrarel.mods.newbie.client.ClientTickHandler;
import ru.garrarel.mods.newbie.config.NewbieConfig;
import ru.garrarel.mods.newbie.database.NewbieDatabase;
import ru.garrarel.mods.newbie.manager.NewbieManager;
import ru.garrarel.mods.newbie.network.PacketChoiceResponse;
import ru.garrarel.mods.newbie.network.PacketOpenChoiceGui;
import ru.garrarel.mods.newbie.network.PacketRedirect;
import ru.garrarel.mods.newbie.server.CommandMigrate;
import ru.garrarel.mods.newbie.server.CommandReload;
import ru.garrarel.mods.newbie.server.CommandStart;
import ru.garrarel.mods.newbie.server.CommandToNewbie;
import ru.garrarel.mods.newbie.server.PlayerJoinHandler;

/**
 * Main mod class for ShadowNewbie.
 */
@Mod(modid = NewbieMod.MODID, name = NewbieMod.NAME, version = NewbieMod.VERSION, acceptableRemoteVersions = "*")
public class NewbieMod {

    public static final String MODID = "shadownewbie";
    public static final String NAME = "ShadowNewbie";
    public static final String VERSION = "1.0.0";

    public static final Logger LOGGER = LogManager.getLogger("ShadowNewbie");

    /**
     * Static so client code such as the choice screen can send through NewbieMod.NETWORK; it stays
     * null until preInit runs.
     */
    public static SimpleNetworkWrapper NETWORK;

    @Mod.Instance(MODID)
    public static NewbieMod instance;

    // Настройки
    private File configDir;
    private NewbieConfig config;

    // База данных
    private NewbieDatabase database;

    // Обработчики
    private NewbieManager manager;
    private PlayerJoinHandler joinHandler;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        LOGGER.info("ShadowNewbie preInit");
        // The directory is kept because the config file is only opened later, at server start.
        configDir = event.getModConfigurationDirectory();

        // Инициализация сетевого канала
        NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // Discriminators 0, 1 and 2 must match on both ends. The Side argument is the side that
        // handles the message: the open-choice and redirect messages are handled on the client,
        // the choice response on the server.
        NETWORK.registerMessage(PacketOpenChoiceGui.Handler.class, PacketOpenChoiceGui.class, 0, Side.CLIENT);
        NETWORK.registerMessage(PacketChoiceResponse.Handler.class, PacketChoiceResponse.class, 1, Side.SERVER);
        NETWORK.registerMessage(PacketRedirect.Handler.class, PacketRedirect.class, 2, Side.CLIENT);

        // Клиентский обработчик тиков.
        if (event.getSide().isClient()) {
            // The tick handler is registered only on a client side.
            FMLCommonHandler.instance().bus().register(new ClientTickHandler());
        }
    }

    @Mod.EventHandler
    public void onServerStarting(FMLServerStartingEvent event) {
        // A new config, database and manager are built on each server start, reading
        // shadownewbie.cfg from the saved directory.
        config = new NewbieConfig(new File(configDir, "shadownewbie.cfg"));
        database = new NewbieDatabase(config);
        // init runs before the manager is created, because the manager receives this database.
        database.init();
        manager = new NewbieManager(config, database);
        joinHandler = new PlayerJoinHandler(config, manager);
        // The join handler goes on the FML bus, which delivers player events such as logins.
        FMLCommonHandler.instance().bus().register(joinHandler);

        event.registerServerCommand(new CommandStart(config, manager));
        event.registerServerCommand(new CommandToNewbie(config, manager));
        event.registerServerCommand(new CommandReload(manager));
        event.registerServerCommand(new CommandMigrate(manager));
    }

    @Mod.EventHandler
    public void onServerStopping(FMLServerStoppingEvent event) {
        // Null checks cover a server that stops before start-up finished; the manager is shut down
        // before the database it was given.
        if (manager != null) manager.shutdown();
        if (database != null) database.shutdown();
    }

    /**
     * config and manager are assigned when the server starts; before that these getters return null.
     */
    public NewbieConfig getConfig() { return config; }
    public NewbieManager getManager() { return manager; }
}
