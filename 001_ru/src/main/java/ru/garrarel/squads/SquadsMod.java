package ru.garrarel.squads;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;

import java.io.File;

import net.minecraft.item.Item;

import ru.garrarel.network.NetworkManager;
import ru.garrarel.squads.items.ItemSquadActivityCoin;
import ru.garrarel.squads.items.ItemSquadVerification;
import ru.garrarel.squads.items.ItemSquadWand;
import ru.garrarel.squads.network.SquadsPacketHandler;

@Mod(modid = SquadsMod.MOD_ID, name = "SCS Squads", version = "1.0")
public class SquadsMod {

    public static final String MOD_ID = "scssquads";
    @Mod.Instance(MOD_ID)
    public static SquadsMod instance;

    public static NetworkManager network;
    public static Item squadWand;
    public static Item squadVerification;
    public static Item squadActivityCoin;

    /**
     * Defaults to the working directory until preInit replaces it with the config directory's
     * parent.
     */
    public static File dataRoot = new File(".");

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        // Data lives beside the config folder, not inside it.
        dataRoot = e.getModConfigurationDirectory().getParentFile();

        // Items must be registered during preInit; the registry names become part of saved item
        // ids, so renaming them breaks existing worlds.
        squadWand = new ItemSquadWand();
        GameRegistry.registerItem(squadWand, "squadWand");
        
        squadVerification = new ItemSquadVerification();
        GameRegistry.registerItem(squadVerification, "squadVerification");
        
        squadActivityCoin = new ItemSquadActivityCoin();
        GameRegistry.registerItem(squadActivityCoin, "squadActivityCoin");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // Packet and GUI handlers are set up in init, after items exist; the GUI handler is bound
        // to this mod instance, which must be set through the instance annotation first.
        network = NetworkManager.registerPacketHandler(new SquadsPacketHandler());
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new SquadsGuiHandler());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent e) {
    }
}
