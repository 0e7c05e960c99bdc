/*
 * Forge mod entry point that wires up the repair mod's networking, GUI and event handlers, then
 * loads its config when a server starts. Pre-init fixes the config file path and opens the shared
 * network channel, init registers the GUI handler and two event-bus handlers, and server start
 * loads the file into RepairRegistry and adds a command. Code that sends packets through the
 * static network field depends on preInit having run first.
 */
package ru.garrarel.mods.customrepair;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.io.File;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.customrepair.condition.CommandSetMaxDur;
import ru.garrarel.mods.customrepair.condition.ConditionEventHandler;
import ru.garrarel.mods.customrepair.gui.GuiHandler;
import ru.garrarel.mods.customrepair.item.RepairRegistry;
import ru.garrarel.mods.customrepair.network.PacketOpenRepairGui;
import ru.garrarel.mods.customrepair.network.PacketRepairRequest;
import ru.garrarel.mods.customrepair.network.PacketSyncRepairRecipes;

@Mod(modid = CustomRepair.MODID, name = CustomRepair.NAME, version = CustomRepair.VERSION)
public class CustomRepair {

    public static final String MODID   = "customrepair";
    public static final String NAME    = "Custom Repair Mod";
    public static final String VERSION = "1.1";

    /**
     * Filled in by Forge with the loaded mod object; init passes this same object when registering
     * the GUI handler.
     */
    @Mod.Instance(MODID)
    public static CustomRepair instance;

    public static SimpleNetworkWrapper network;

    private File repairConfigFile;

    // ─── PRE-INIT ────────────────────────────────────────────────────────────

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Only the path is fixed here, repair_config.json in the mod config directory; the file is
        // read later in serverStarting.
        repairConfigFile = new File(event.getModConfigurationDirectory(), "repair_config.json");

        // Регистрируем сетевые пакеты
        network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // The discriminators 0, 1 and 2 must stay unique on this channel; the request and open-GUI
        // messages are handled on the server side, while the recipe sync is handled on the client
        // side.
        network.registerMessage(PacketRepairRequest.Handler.class,
                PacketRepairRequest.class, 0, Side.SERVER);
        network.registerMessage(PacketSyncRepairRecipes.Handler.class,
                PacketSyncRepairRecipes.class, 1, Side.CLIENT);
        network.registerMessage(PacketOpenRepairGui.Handler.class,
                PacketOpenRepairGui.class, 2, Side.SERVER);
    }

    // ─── INIT ────────────────────────────────────────────────────────────────

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Регистрируем GUI handler
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new GuiHandler());

        // Server-side event handler
        MinecraftForge.EVENT_BUS.register(new RepairServerEventHandler());

        // Condition event handler
        MinecraftForge.EVENT_BUS.register(new ConditionEventHandler());
    }

    // ─── SERVER STARTING ─────────────────────────────────────────────────────

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // The config is loaded on every server start using the path stored by preInit.
        RepairRegistry.loadConfig(repairConfigFile);
        event.registerServerCommand(new CommandSetMaxDur());
    }
}
