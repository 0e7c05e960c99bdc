/*
 * A Forge mod entry point that wires the verification parts together across the server's
 * lifecycle. In preInit it builds the config from the file Forge suggests. On server start it
 * builds the database from that config and initialises it, builds the manager on top of it,
 * registers the join handler on the FML event bus and registers the command. On server stop it
 * shuts the database down. preInit must run before server start, because the database constructor
 * reads the config.
 */
package ru.garrarel.mods.verify;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;

import ru.garrarel.mods.verify.config.VerifyConfig;
import ru.garrarel.mods.verify.database.VerifyDatabase;
import ru.garrarel.mods.verify.manager.VerifyManager;
import ru.garrarel.mods.verify.server.PlayerJoinHandler;
import ru.garrarel.mods.verify.server.VerifyCommand;

/**
 * Главный класс мода ShadowVerify.
 */
@Mod(
        modid = VerifyMod.MODID,
        name = VerifyMod.NAME,
        version = VerifyMod.VERSION,
        acceptableRemoteVersions = "*"
)
public class VerifyMod {

    public static final String MODID = "shadowverify";
    public static final String NAME = "ShadowVerify";
    public static final String VERSION = "1.1.0";

    /** Телеграм-бот для верификации */
    public static final String BOT_NAME = "@example_verify_bot";
    public static final String BOT_URL = "https://t.me/example_verify_bot?start=0";

    /** Интервал напоминаний о верификации в тиках (12000 тиков = 10 минут) */
    public static final int REMINDER_INTERVAL_TICKS = 12000;

    /**
     * FML fills this static field with the mod object it creates.
     */
    @Mod.Instance(MODID)
    public static VerifyMod instance;

    /**
     * These fields start out null. They are assigned by preInit and the server start.
     */
    private VerifyConfig config;
    private VerifyDatabase database;
    private VerifyManager verifyManager;
    private PlayerJoinHandler joinHandler;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // The config is ready from here on, which is what onServerStarting relies on.
        config = new VerifyConfig(event.getSuggestedConfigurationFile());
    }

    @Mod.EventHandler
    public void onServerStarting(FMLServerStartingEvent event) {
        database = new VerifyDatabase(config);
        // init must run before the manager is used: if init skips or fails before building its
        // pool, every database call later does nothing.
        database.init();
        verifyManager = new VerifyManager(database);
        joinHandler = new PlayerJoinHandler(verifyManager);
        FMLCommonHandler.instance().bus().register(joinHandler);
        event.registerServerCommand(new VerifyCommand(verifyManager));
    }

    @Mod.EventHandler
    public void onServerStopping(FMLServerStoppingEvent event) {
        // The null check covers a stop event that arrives without a completed server start.
        if (database != null) database.shutdown();
    }

    // ─── Геттеры ────────────────────────────────────────────────────────────────

    public VerifyConfig getConfig() { return config; }
    /**
     * This returns null until onServerStarting has run.
     */
    public VerifyManager getVerifyManager() { return verifyManager; }
}
