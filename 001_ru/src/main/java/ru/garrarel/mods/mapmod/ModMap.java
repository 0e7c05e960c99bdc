/*
 * Forge mod entry point for modid "modmap". Pre-init points MapConfig at two files in the config
 * directory and loads them. Init registers the packet handler, puts one ServerEvent instance on
 * both event buses and, on the client only, adds the hologram renderer. At each server start it
 * registers the add command and reloads the house-block config.
 */
package ru.garrarel.mods.mapmod;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.mapmod.client.RenderWarpsHolo;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.mods.mapmod.network.PacketHandler;
import ru.garrarel.mods.mapmod.server.ServerEvent;
import ru.garrarel.mods.mapmod.server.commands.CommandAdd;
import ru.garrarel.network.NetworkManager;
import ru.garrarel.utils.PositionsHelper;

@Mod(modid = "modmap", name = "ModMap", version = "1.0")
public class ModMap {

    @Mod.Instance("modmap")
    public static ModMap instance;

    public static NetworkManager network;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        File dir = e.getModConfigurationDirectory();
        // Both files live in the mod configuration directory. init must run before loadConfig,
        // which comes right after it.
        MapConfig.init(new File(dir, "map_markers.json"), new File(dir, "map_markers.cfg"));
        MapConfig.loadConfig();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // The returned manager is kept in the static field so other code can send packets through
        // it.
        network = NetworkManager.registerPacketHandler(new PacketHandler());

        ServerEvent events = new ServerEvent();
        // The same instance goes on the FML bus and the Forge bus, so subscriptions on either bus
        // reach the same object and its state.
        FMLCommonHandler.instance().bus().register(events);
        MinecraftForge.EVENT_BUS.register(events);

        // Клиентские классы трогаем только на клиенте.
        if (FMLCommonHandler.instance().getSide().isClient()) {
            registerClientHandlers();
        }
    }

    /**
     * This method is client-only, so its single call site is guarded by the side check in init.
     */
    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        MinecraftForge.EVENT_BUS.register(new RenderWarpsHolo());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
        e.registerServerCommand(new CommandAdd());
        // Runs on every server start, so the house-block config is read afresh each time.
        PositionsHelper.loadHouseBlockConfig();
    }
}
