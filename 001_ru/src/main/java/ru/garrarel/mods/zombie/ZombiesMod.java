/*
 * Forge mod entry point for the zombie features. During pre-initialization it registers two entity
 * classes through the SCS helpers, opens a network channel with four message types and registers
 * the zone wand item. It then loads zones, zombie types and the drop table from disk. The drop
 * file is written with defaults first when absent, so DropConfig.load has a file to read unless
 * that write failed. Handlers go on both the FML bus and the Forge event bus, and renderers are
 * registered only on the client side; each server gets the zone command as it starts, and each
 * player who logs in is sent the zones.
 */
package ru.garrarel.mods.zombie;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.SCS;
import ru.garrarel.mods.zombie.config.drop.DropConfig;
import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.EntityCustomZombieHead;
import ru.garrarel.mods.zombie.network.PacketDeleteZone;
import ru.garrarel.mods.zombie.network.PacketOpenZoneGui;
import ru.garrarel.mods.zombie.network.PacketSaveZone;
import ru.garrarel.mods.zombie.network.PacketSyncZones;
import ru.garrarel.mods.zombie.render.RenderCustomZombie;
import ru.garrarel.mods.zombie.render.RenderNull;
import ru.garrarel.mods.zombie.zone.CommandZombieZone;
import ru.garrarel.mods.zombie.zone.ItemZoneWand;
import ru.garrarel.mods.zombie.zone.ZoneManager;
import ru.garrarel.mods.zombie.zone.ZoneRenderer;
import ru.garrarel.mods.zombie.zone.ZoneTickHandler;
import ru.garrarel.mods.zombie.sense.ZombieSenseHandler;
import ru.garrarel.mods.zombie.config.ZombieTypesConfig;

@Mod(modid = ZombiesMod.MODID, name = ZombiesMod.MOD_NAME, version = ZombiesMod.MOD_VERSION)
public class ZombiesMod {

    /**
     * Assigned at the very start of pre-init because the entity registration calls below receive
     * it as the mod instance.
     */
    public static ZombiesMod INSTANCE;

    public static final String MODID     = "zmscs";
    public static final String MOD_NAME  = "Zombies";
    public static final String MOD_VERSION = "1.2";

    /**
     * Holds the parsed drop table; it stays null until pre-init has loaded it.
     */
    public static DropConfig CONFIG;

    public static Item zoneWand;

    /**
     * Channel named after MODID and created in pre-init; code that sends packets must run after
     * that point.
     */
    public static SimpleNetworkWrapper network;

    @Mod.EventHandler
    public void onPreInit(FMLPreInitializationEvent event) {
        INSTANCE = this;

        SCS.registerEntityWithEgg(
                EntityCustomZombie.class, "CustomZombie",
                3, 17042016, 21101999, INSTANCE
        );
        SCS.registerEntity(EntityCustomZombieHead.class, "CustomZombieHead", 3, INSTANCE);

        network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // Discriminators 0 to 3 identify each message on the wire and must be registered
        // identically on both sides. The Side argument is where the handler runs: zone sync and
        // GUI opening are handled by the client, save and delete requests by the server.
        network.registerMessage(PacketSyncZones.Handler.class,   PacketSyncZones.class,   0, Side.CLIENT);
        network.registerMessage(PacketOpenZoneGui.Handler.class, PacketOpenZoneGui.class, 1, Side.CLIENT);
        network.registerMessage(PacketSaveZone.Handler.class,    PacketSaveZone.class,    2, Side.SERVER);
        network.registerMessage(PacketDeleteZone.Handler.class,  PacketDeleteZone.class,  3, Side.SERVER);

        zoneWand = new ItemZoneWand();
        GameRegistry.registerItem(zoneWand, "zombieZoneWand");

        // Zones, zombie types and the drop table are read from the config folder.
        ZoneManager.init();
        ZombieTypesConfig.load();
        // Defaults are written before loading so that the first launch reads the generated table.
        // Both calls use the same path, relative to the working directory.
        generateDefaultDropConfig();
        CONFIG = DropConfig.load(new File("config/zombies_drop.json"));

        // Registering this instance on the FML bus is what lets onPlayerLoggedIn receive login
        // events. The sense handler goes on the Forge bus instead.
        FMLCommonHandler.instance().bus().register(new ZoneTickHandler());
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(new ZombieSenseHandler());

        // RenderingRegistry is a client-side class, so it is only touched on the client.
        if (FMLCommonHandler.instance().getSide().isClient()) {
            registerClientHandlers();
        }
    }

    /**
     * Binds each entity class to its own renderer, the head class to RenderNull. ZoneRenderer
     * joins the Forge bus only through this client-only path.
     */
    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        RenderingRegistry.registerEntityRenderingHandler(EntityCustomZombie.class, new RenderCustomZombie());
        RenderingRegistry.registerEntityRenderingHandler(EntityCustomZombieHead.class, new RenderNull());

        MinecraftForge.EVENT_BUS.register(new ZoneRenderer());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // The zone command is added to each server as it starts.
        event.registerServerCommand(new CommandZombieZone());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check guards the cast, so only server-side player objects are sent the
        // zone data.
        if (event.player instanceof EntityPlayerMP) ZoneManager.syncToPlayer((EntityPlayerMP) event.player);
    }

    public static void SyncConfig() {
    }

    /**
     * Writes the default table only when zombies_drop.json is missing, so an existing file, edited
     * or not, is never overwritten. Missing parent folders are created first. Any failure is
     * logged rather than thrown, so pre-init carries on to DropConfig.load.
     */
    private void generateDefaultDropConfig() {
        File dropFile = new File("config/zombies_drop.json");
        if (dropFile.exists()) return;

        try {
            if (!dropFile.getParentFile().exists()) {
                dropFile.getParentFile().mkdirs();
            }

            // Eight containers, each with a chance value (30 down to 2) and a list of items given
            // by numeric id, count and metadata. The last container holds two items.
            String defaultConfig =
                    "{\n" +
                            "  \"containers\": [\n" +
                            "    {\n" +
                            "      \"chance\": 30,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 367, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 20,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 371, \"count\": 2, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 15,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 364, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 10,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 265, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 8,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 266, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 5,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 264, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 3,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 322, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"chance\": 2,\n" +
                            "      \"items\": [\n" +
                            "        { \"itemId\": 368, \"count\": 1, \"metadata\": 0 },\n" +
                            "        { \"itemId\": 384, \"count\": 1, \"metadata\": 0 }\n" +
                            "      ]\n" +
                            "    }\n" +
                            "  ]\n" +
                            "}";

            // Written explicitly as UTF-8, so the file's encoding does not depend on the
            // platform's default charset.
            Writer writer = new OutputStreamWriter(
                    new FileOutputStream(dropFile),
                    StandardCharsets.UTF_8
            );
            writer.write(defaultConfig);
            writer.close();

            SCS.logger.info("[Zombies] Создан дефолтный zombies_drop.json");
        } catch (Exception e) {
            SCS.logger.error("[Zombies] Ошибка создания дефолтного дроп-конфига", e);
        }
    }
}
