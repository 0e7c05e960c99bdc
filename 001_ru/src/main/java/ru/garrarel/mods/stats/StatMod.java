/*
 * The Forge entry point that wires the stats feature into the server lifecycle. preInit opens a
 * network channel with one client-bound and one server-bound message, then reads the config and
 * remembers its folder. serverStarting uses that config to build and connect the database, loads
 * trophy kits from the same folder and registers two commands. serverStopping releases the
 * database. serverStarting depends on CONFIG and configDir, so loadConfig must have run first.
 */
package ru.garrarel.mods.stats;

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

@Mod(modid = StatMod.MOD_ID, name = StatMod.MOD_NAME, version = StatMod.MOD_VERSION)
public class StatMod
{
    public static final String MOD_ID      = "StatsMod";
    public static final String MOD_NAME     = "Stats";
    public static final String MOD_VERSION  = "1.1";

    @Mod.Instance(MOD_ID)
    public static StatMod instance;

    public static SimpleNetworkWrapper NETWORK;
    public static final Logger LOGGER = LogManager.getLogger(MOD_NAME);

    /**
     * CONFIG is read in preInit, DATABASE is created at server start.
     */
    public static StatsConfig    CONFIG;
    public static StatsDatabase  DATABASE;

    /** Папка конфигов: там же лежат наборы трофеев. */
    private File configDir;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e)
    {
        LOGGER.info("Loading...");

        LOGGER.info("Create network system.");
        // The channel name is the mod id, so client and server must use the same id to exchange
        // these messages.
        NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel(MOD_ID);
        // Discriminators 0 and 1 must stay unique and match on both sides. The open-stat message
        // is handled on the client, and the kit claim on the server.
        NETWORK.registerMessage(PacketOpenStat.Handler.class, PacketOpenStat.class, 0, Side.CLIENT);
        NETWORK.registerMessage(PacketClaimKit.Handler.class,  PacketClaimKit.class, 1, Side.SERVER);

        // Sets both configDir and CONFIG, which serverStarting reads.
        loadConfig(e.getSuggestedConfigurationFile());

        LOGGER.info("Creating database connection.");

        LOGGER.info("Successfully loaded!");
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e)
    {
        DATABASE = new StatsDatabase(CONFIG.host, CONFIG.user, CONFIG.password);
        DATABASE.connect();
        // The kit and cooldown files are placed beside the suggested config file, in the folder
        // loadConfig recorded.
        StatsKits.init(configDir);
        e.registerServerCommand(new CommandStat());
        e.registerServerCommand(new CommandStatsCfgReload());
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent e)
    {
        // Guards against stopping before serverStarting assigned DATABASE.
        if (DATABASE != null) DATABASE.disconnect();
    }

    public void loadConfig(File file)
    {
        // The parent folder is shared by the main config and the kit files.
        configDir = file.getParentFile();
        CONFIG = new StatsConfig(file);
    }
}
