/*
 * Sets up the crates mod across the FML lifecycle. preInit loads CratesConfig. init registers the
 * packet handler, the CratesManager bus listener, three key items with display names and the crate
 * entity, plus render hooks on the client only. On server start the crates command is registered
 * and CratesManager.onServerStart runs, and server stop calls onServerStop. The static key and
 * network fields are filled only in init, so code reading them earlier sees null.
 */
package ru.garrarel.mods.crates;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ru.garrarel.mods.crates.client.CratesClientHandler;
import ru.garrarel.mods.crates.client.RenderCrate;
import ru.garrarel.mods.crates.common.CrateLevel;
import ru.garrarel.mods.crates.config.CratesConfig;
import ru.garrarel.mods.crates.server.CratesManager;
import ru.garrarel.mods.crates.server.commands.CratesCommand;
import ru.garrarel.mods.crates.entity.EntityCrate;
import ru.garrarel.mods.crates.items.ItemCrateKey;
import ru.garrarel.network.NetworkManager;
import ru.garrarel.mods.crates.network.CratesPacketHandler;
import ru.garrarel.tabs.Tabs;

@Mod(modid = "scscrates", name = "SCS Crates", version = "1.0.0")
public class CratesMod {

    @Mod.Instance("scscrates")
    public static CratesMod instance;

    /**
     * Assigned in init from NetworkManager.registerPacketHandler and null until then.
     */
    public static NetworkManager network;
    
    // Ключи
    public static ItemCrateKey keyGreen;
    public static ItemCrateKey keyBlue;
    public static ItemCrateKey keyRed;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        CratesConfig.init(e);
    }

    /**
     * Post-incremented when used, so the crate entity gets mod-local id 0 and a further
     * registerModEntity call would take 1.
     */
    private int entityIndex = 0;

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        network = NetworkManager.registerPacketHandler(new CratesPacketHandler());

        // Создаём ключи
        FMLCommonHandler.instance().bus().register(CratesManager.getInstance());

        // Each key is bound to one CrateLevel and to the Tabs.SCSItems tab, and must be built
        // before the registerItem and addName calls below use it.
        keyGreen = new ItemCrateKey(CrateLevel.GREEN, Tabs.SCSItems);
        keyBlue = new ItemCrateKey(CrateLevel.BLUE, Tabs.SCSItems);
        keyRed = new ItemCrateKey(CrateLevel.RED, Tabs.SCSItems);

        // Регистрируем ключи
        GameRegistry.registerItem(keyGreen, "crate_key_green");
        GameRegistry.registerItem(keyBlue, "crate_key_blue");
        GameRegistry.registerItem(keyRed, "crate_key_red");

        // Русские названия
        LanguageRegistry.addName(keyGreen, "§aЗелёный ключ");
        LanguageRegistry.addName(keyBlue, "§9Синий ключ");
        LanguageRegistry.addName(keyRed, "§cКрасный ключ");

        // Регистрация сущности
        EntityRegistry.registerGlobalEntityID(
                EntityCrate.class,
                "SCSCrate",
                EntityRegistry.findGlobalUniqueEntityId()
        );

        // Tracking range 256, update frequency 3, and velocity updates sent.
        EntityRegistry.registerModEntity(
                EntityCrate.class,
                "SCSCrate",
                entityIndex++,
                this,
                256,
                3,
                true
        );

        // Рендер регистрируем ТОЛЬКО на клиенте (иначе сервер падает на клиентских классах)
        if (FMLCommonHandler.instance().getSide().isClient()) {
            registerClientHandlers();
        }
    }

    /**
     * Kept in its own client-only method so CratesClientHandler and RenderCrate are touched only
     * when init finds a client side.
     */
    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        CratesClientHandler clientHandler = new CratesClientHandler();
        FMLCommonHandler.instance().bus().register(clientHandler);

        RenderingRegistry.registerEntityRenderingHandler(EntityCrate.class, new RenderCrate());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
        e.registerServerCommand(new CratesCommand());
        CratesManager.getInstance().onServerStart();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent e) {
        CratesManager.getInstance().onServerStop();
    }

}
