/*
 * Entry point of the death screen mod: in preInit it loads the config and opens a network channel
 * with three message types, and in init it registers tick and event handlers. The config must be
 * loaded first, because init uses its enable flag to choose between the full death screen handler
 * and an instant respawn handler. The config sync and server tick handlers are registered in both
 * cases.
 */
package ru.garrarel.mods.deathscreen;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.mods.deathscreen.client.ClientEventHandler;
import ru.garrarel.mods.deathscreen.config.DeathScreenConfig;
import ru.garrarel.mods.deathscreen.network.PacketConfigSync;
import ru.garrarel.mods.deathscreen.network.PacketConfigSyncHandler;
import ru.garrarel.mods.deathscreen.network.PacketDeathScreen;
import ru.garrarel.mods.deathscreen.network.PacketDeathScreenHandler;
import ru.garrarel.mods.deathscreen.network.PacketRespawnRequest;
import ru.garrarel.mods.deathscreen.network.PacketRespawnRequestHandler;
import ru.garrarel.mods.deathscreen.server.ConfigSyncHandler;
import ru.garrarel.mods.deathscreen.server.InstantRespawnHandler;
import ru.garrarel.mods.deathscreen.server.ServerEventHandler;
import ru.garrarel.mods.deathscreen.server.ServerTickHandler;

@Mod(modid = DeathScreenMod.MODID, name = DeathScreenMod.NAME, version = DeathScreenMod.VERSION,
     acceptedMinecraftVersions = "[1.7.10]")
public class DeathScreenMod {

    public static final String MODID = "deathscreen";
    public static final String NAME = "Death Screen";
    public static final String VERSION = "1.0.0";

    @Mod.Instance(MODID)
    public static DeathScreenMod instance;

    /**
     * Assigned in preInit, so it is null until then.
     */
    public static SimpleNetworkWrapper network;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        DeathScreenConfig.load(event.getSuggestedConfigurationFile());

        // Discriminators 0, 1 and 2 identify the messages on the wire and must be registered the
        // same way on client and server; the Side argument names where each handler runs.
        network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        network.registerMessage(PacketDeathScreenHandler.class, PacketDeathScreen.class, 0, Side.CLIENT);
        network.registerMessage(PacketRespawnRequestHandler.class, PacketRespawnRequest.class, 1, Side.SERVER);
        network.registerMessage(PacketConfigSyncHandler.class, PacketConfigSync.class, 2, Side.CLIENT);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        FMLCommonHandler.instance().bus().register(new ConfigSyncHandler());
        FMLCommonHandler.instance().bus().register(new ServerTickHandler());

        // Client handlers go to both the Forge event bus and the FML bus, since the two buses
        // deliver different event types; each registration gets its own instance.
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
            MinecraftForge.EVENT_BUS.register(new ClientEventHandler());
            FMLCommonHandler.instance().bus().register(new ClientEventHandler());
        }

        // The flag is read once here, so changing it later does not swap the registered handlers.
        if (!DeathScreenConfig.enable) {
            MinecraftForge.EVENT_BUS.register(new InstantRespawnHandler());
            return;
        }
        // Like the client handler, ServerEventHandler is registered on both buses with separate
        // instances.
        MinecraftForge.EVENT_BUS.register(new ServerEventHandler());
        FMLCommonHandler.instance().bus().register(new ServerEventHandler());
    }
}
