/*
 * Wires the weather mod into the Forge mod lifecycle. Pre-init loads the config, and init
 * registers the weather packet, the client weather handler (client side only) and the two server
 * singletons on the FML event bus. Once a server is starting it gets the realism command; after it
 * has started, the weather manager and world clock sync are started. When the server stops, only
 * the clock sync is stopped.
 */
package ru.garrarel.mods.realismmod;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartedEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ru.garrarel.mods.realismmod.client.WeatherClient;
import ru.garrarel.mods.realismmod.config.RealismConfig;
import ru.garrarel.mods.realismmod.network.PacketWeather;
import ru.garrarel.mods.realismmod.server.RealismCommand;
import ru.garrarel.mods.realismmod.server.WeatherManager;
import ru.garrarel.mods.realismmod.server.WorldClockSync;

/**
 * SCS Realism — weather states (clear / rain / snow) sent to clients,
 * which render them with particles, tint, sounds and fog.
 */
@Mod(modid = RealismMod.MODID, name = "SCS Realism", version = "1.1.0")
public class RealismMod {

    /**
     * Also used as the network channel name below.
     */
    public static final String MODID = "scsrealism";

    /** Network channel of the mod (weather sync). */
    public static final SimpleNetworkWrapper network =
            new SimpleNetworkWrapper(MODID);

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        RealismConfig.init(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Discriminator 0 and Side.CLIENT mean PacketWeather is only received and handled on
        // clients.
        network.registerMessage(PacketWeather.Handler.class, PacketWeather.class, 0, Side.CLIENT);
        // The side check keeps the @SideOnly(CLIENT) method, and the client classes it touches,
        // from being called on a dedicated server.
        if (FMLCommonHandler.instance().getSide().isClient()) initClient();
        FMLCommonHandler.instance().bus().register(WeatherManager.getInstance());
        FMLCommonHandler.instance().bus().register(WorldClockSync.getInstance());
    }

    @SideOnly(Side.CLIENT)
    private void initClient() {
        WeatherClient.getInstance().register();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new RealismCommand());
    }

    @Mod.EventHandler
    public void serverStarted(FMLServerStartedEvent event) {
        WeatherManager.getInstance().onServerStart();
        // Runs after the weather manager's start, in this order.
        WorldClockSync.getInstance().start();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        WorldClockSync.getInstance().stop();
    }
}
