/*
 * Mod entry point that wires the item logging together. Pre-init reads the database settings from
 * the suggested config file, starts LogsManager with them, and registers the periodic inventory
 * scanner and the item event handlers. On server stop it writes out pending pickup and drop
 * batches, then shuts LogsManager down.
 */
package ru.garrarel.mods.logs;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.logs.config.LogsConfig;
import ru.garrarel.mods.logs.itemsmanager.ItemEvents;
import ru.garrarel.mods.logs.itemsmanager.ItemScanner;
import ru.garrarel.mods.logs.itemsmanager.ItemTracker;
import ru.garrarel.mods.logs.manager.LogsManager;

@Mod(
        modid = "LogsMod",
        name = "Logs",
        version = "1.0",
        acceptableRemoteVersions = "*"
)
public class LogsMod {


    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        LogsConfig.mysql settings = LogsConfig.load(e.getSuggestedConfigurationFile());
        LogsManager.init(settings.host, settings.user, settings.password);

        FMLCommonHandler.instance().bus().register(new ItemScanner());
        // Toss is a Forge event, crafted/smelted are FML events.
        ItemEvents events = new ItemEvents();
        MinecraftForge.EVENT_BUS.register(events);
        FMLCommonHandler.instance().bus().register(events);
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent e) {
        // Flushing comes before shutdown so the last batched lines are written while LogsManager
        // still accepts them.
        ItemTracker.flushAll();
        LogsManager.shutdown();
    }
}
