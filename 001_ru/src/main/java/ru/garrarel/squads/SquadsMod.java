/*
 * Mod entry point for squads, driven by the FML lifecycle events in order. Pre-init sets the data
 * root to the parent of the config directory and registers three items. Init registers the packet
 * handler, the GUI handler, a SquadsServer instance on both event buses and SquadsEventHandler on
 * the Forge bus, plus two render handlers on the client only. Server start calls
 * SquadsServer.serverStarting and then registers three commands. Server stop calls
 * SquadsServer.serverStopping. Static fields expose the items, the network handle and the data
 * root to other classes.
 */
package ru.garrarel.squads;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;

import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.network.NetworkManager;
import ru.garrarel.squads.client.SquadsBaseHolo;
import ru.garrarel.squads.client.SquadsNameTagRenderer;
import ru.garrarel.squads.command.SquadChatCommand;
import ru.garrarel.squads.command.SquadStorageCommand;
import ru.garrarel.squads.command.SquadsCommand;
import ru.garrarel.squads.items.ItemSquadActivityCoin;
import ru.garrarel.squads.items.ItemSquadVerification;
import ru.garrarel.squads.items.ItemSquadWand;
import ru.garrarel.squads.network.SquadsPacketHandler;
import ru.garrarel.squads.server.SquadsEventHandler;
import ru.garrarel.squads.server.SquadsServer;

@Mod(modid = SquadsMod.MOD_ID, name = "SCS Squads", version = "1.0")
public class SquadsMod {

    public static final String MOD_ID = "scssquads";
    /**
     * FML fills this with the loaded mod object; it uses the same MOD_ID constant as the
     * annotation above.
     */
    @Mod.Instance(MOD_ID)
    public static SquadsMod instance;

    public static NetworkManager network;
    public static Item squadWand;
    public static Item squadVerification;
    public static Item squadActivityCoin;

    /**
     * Holds "." until pre-init replaces it, so anything reading it earlier sees the working
     * directory.
     */
    public static File dataRoot = new File(".");

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        // Takes the parent of the configuration directory, not the config directory itself.
        dataRoot = e.getModConfigurationDirectory().getParentFile();

        squadWand = new ItemSquadWand();
        // The registry names are these literal strings, and worlds saved with these items refer to
        // them.
        GameRegistry.registerItem(squadWand, "squadWand");
        
        squadVerification = new ItemSquadVerification();
        GameRegistry.registerItem(squadVerification, "squadVerification");
        
        squadActivityCoin = new ItemSquadActivityCoin();
        GameRegistry.registerItem(squadActivityCoin, "squadActivityCoin");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // Set only in init, so network is still null during pre-init.
        network = NetworkManager.registerPacketHandler(new SquadsPacketHandler());
        // Passing this mod object lets GUI open requests for this mod reach SquadsGuiHandler.
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new SquadsGuiHandler());

        // The static init runs before the new instance is registered for events.
        SquadsServer.init();
        register(new SquadsServer());
        MinecraftForge.EVENT_BUS.register(new SquadsEventHandler());

        // The runtime side check plus the SideOnly method keep a dedicated server from loading the
        // client render classes.
        if (FMLCommonHandler.instance().getSide().isClient()) {
            registerClientHandlers();
        }
    }

    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        MinecraftForge.EVENT_BUS.register(new SquadsBaseHolo());
        MinecraftForge.EVENT_BUS.register(new SquadsNameTagRenderer());
    }

    /**
     * The server handler takes world events from the Forge bus and login, logout and tick events
     * from the FML bus, so it goes on both.
     */
    private static void register(Object reg) {
        MinecraftForge.EVENT_BUS.register(reg);
        FMLCommonHandler.instance().bus().register(reg);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
        // SquadsServer is prepared before the commands that use it are registered.
        SquadsServer.serverStarting();
        e.registerServerCommand(new SquadsCommand());
        e.registerServerCommand(new SquadChatCommand());
        e.registerServerCommand(new SquadStorageCommand());
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent e) {
        SquadsServer.serverStopping();
    }
}
