/*
 * The main mod class. preInit sets up the shared logger, the settings folder and an optional
 * aircraft class lookup, and then runs the proxy. init opens the network channel before the
 * proxy's init. serverStarting registers the commands, starts the EMP and earthquake managers and
 * loads the house registry. Static helpers send hints with a per-player cooldown, broadcast chat,
 * check operator status and write log lines.
 */
package ru.garrarel;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.network.DayZPacketHandler;
import ru.garrarel.network.NetworkManager;
import ru.garrarel.server.commands.CommandFeed;
import ru.garrarel.server.commands.CommandHeal;
import ru.garrarel.server.commands.SCSCommand;

/**
 * The main mod: starts the proxy, opens the main channel and registers the main commands.
 */
@Mod(modid = DayZ.MODID, name = "SCS", version = "1.0")
public class DayZ {

    public static final String MODID = "SCS";

    @Mod.Instance(MODID)
    public static DayZ instance;

    /**
     * FML injects the client or the server proxy depending on the side that is running.
     */
    @SidedProxy(clientSide = "ru.garrarel.client.ClientProxy", serverSide = "ru.garrarel.CommonProxy")
    public static CommonProxy proxy;

    public static NetworkManager network;

    // GPS waypoint of the client map.
    public static boolean gpsEnabled;
    /**
     * Waypoint coordinates, used together with gpsEnabled.
     */
    public static int gpsX, gpsZ;

    /** Hint key of each player -> world time until which the same hint is not shown again. */
    private static final Map<String, Long> hints = new HashMap<String, Long>();

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        SCS.logger = event.getModLog();
        SCS.directory = new File(event.getModConfigurationDirectory(), "SCS");
        // The folder is created up front so later file writes find it.
        SCS.directory.mkdirs();
        // The class is optional; SCS.MCH_EntityAircraft stays null when it cannot be loaded.
        try {
            SCS.MCH_EntityAircraft = Class.forName("mcheli.aircraft.MCH_EntityAircraft");
        } catch (ClassNotFoundException e) {
            SCS.MCH_EntityAircraft = null;
        }
        // The proxy runs after the shared fields above are set.
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The channel exists before proxy.init, so the proxy can use network.
        network = NetworkManager.registerPacketHandler(new DayZPacketHandler());
        proxy.init(event);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new SCSCommand());
        event.registerServerCommand(new CommandFeed());
        event.registerServerCommand(new CommandHeal());
        ru.garrarel.emp.EMPManager.onServerStart();
        ru.garrarel.quake.EarthquakeManager.onServerStart();
        event.registerServerCommand(new ru.garrarel.house.HouseCommand());
        event.registerServerCommand(new ru.garrarel.mods.keycard.server.commands.KeycardCommand());
        event.registerServerCommand(new ru.garrarel.looting.server.command.CommandGetChests());
        // The house registry is loaded from the server's world with id 0.
        ru.garrarel.house.HouseRegistry.load(event.getServer().func_71218_a(0));
    }

    public static void sendHint(EntityPlayer player, String text, int ticks) {
        // The text doubles as its own key, so identical texts share one cooldown.
        sendHint(player, text, text, ticks);
    }

    /**
     * Shows the text to the player; while a hint with the same key is still on screen (its ticks
     * have not passed), it is not shown again.
     */
    public static void sendHint(EntityPlayer player, String key, String text, int ticks) {
        if (player == null) return;
        long now = player.field_70170_p.func_82737_E();
        // The key is per player name, so different players do not block each other's hints.
        String id = player.func_70005_c_() + ":" + key;
        Long until = hints.get(id);
        // A hint shown at world time 100 with 40 ticks is stored until 140. The same key at 120 is
        // skipped, and at 140 it shows again.
        if (until != null && now < until) return;
        hints.put(id, now + ticks);
        player.func_145747_a(new ChatComponentText(text));
    }

    public static void printMessage(String message) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        // Does nothing when no server is running.
        server.func_71203_ab().func_148539_a(new ChatComponentText(message));
    }

    public static boolean isOP(EntityPlayerMP player) {
        // Checks the player's profile against the server's operator list.
        return MinecraftServer.func_71276_C().func_71203_ab().func_152596_g(player.func_146103_bH());
    }

    public static void log(String action, String player) {
        // Lines come out as "[name] action".
        SCS.logger.info("[" + player + "] " + action);
    }
}
