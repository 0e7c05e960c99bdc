/*
 * Registers the mod's item, NPC entity, network messages, GUI handler, world event handler and
 * server command with Forge. On every server start it reloads both recipe configs through
 * CraftRegistry. Forge calls preInit, then init, then serverStarting, so the file paths set in
 * preInit are ready when serverStarting reads them.
 */
package com.briralin.core;

import com.briralin.command.CommandCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.entity.EntityCraftNPC;
import com.briralin.entity.render.RenderCraftNPC;
import com.briralin.gui.GuiHandler;
import com.briralin.item.ItemCarCraftBook;
import com.briralin.network.PacketCraftRequest;
import com.briralin.network.PacketOpenCraftGui;
import com.briralin.network.PacketSyncRecipes;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;

import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;

@Mod(modid = CustomCraftMod.MODID, name = CustomCraftMod.NAME, version = CustomCraftMod.VERSION)
public class CustomCraftMod {

    public static final String MODID = "craftmod";
    public static final String NAME = "Custom Craft Mod";
    public static final String VERSION = "1.1";

    @Mod.Instance(MODID)
    public static CustomCraftMod instance;

    /**
     * The channel is created when the class loads, so initNetwork can register messages during
     * preInit before any packet is sent.
     */
    public static final SimpleNetworkWrapper network = new SimpleNetworkWrapper(MODID);

    public static File craftConfigFile;
    public static File carConfigFile;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // The assignment fills the static eventTool field in the same step as registration, so the
        // field is set from preInit onward.
        GameRegistry.registerItem(eventTool = new ItemCarCraftBook(), "eventTool");
        // Forge's registerModEntity arguments here mean mod-local entity id 3, tracking range 80,
        // an update every 3 ticks, and velocity updates sent to clients.
        EntityRegistry.registerModEntity(EntityCraftNPC.class, "CraftNPC", 3, this, 80, 3, true);
        initNetwork();
        // Both files live in the shared config directory and are only remembered here; nothing is
        // read until serverStarting.
        craftConfigFile = new File(event.getModConfigurationDirectory(), "craftmod_recipes.json");
        carConfigFile = new File(event.getModConfigurationDirectory(), "craftmod_cars.json");
        // The renderer is a client class: registered only on the physical client.
        if (event.getSide() == Side.CLIENT) {
            registerClientHandlers();
        }
    }

    /** Its client classes are missing on a dedicated server, which strips this method. */
    @SideOnly(Side.CLIENT)
    private void registerClientHandlers() {
        RenderingRegistry.registerEntityRenderingHandler(
                EntityCraftNPC.class,
                new RenderCraftNPC()
        );
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NetworkRegistry.INSTANCE.registerGuiHandler(instance, new GuiHandler());
        MinecraftForge.EVENT_BUS.register(new ServerEventHandler());
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Each server start re-reads both files and replaces the previous lists, and a missing
        // file is first written with an example recipe.
        CraftRegistry.loadConfig(craftConfigFile);
        CraftRegistry.loadCarConfig(carConfigFile);
        event.registerServerCommand(new CommandCraftMod());
    }

    private static void initNetwork() {
        // The discriminators 0 to 2 identify each message on the wire, so client and server must
        // register the same numbers for the same classes. The Side argument is the side whose
        // handler receives the message.
        network.registerMessage(PacketCraftRequest.Handler.class, PacketCraftRequest.class, 0, Side.SERVER);
        network.registerMessage(PacketOpenCraftGui.Handler.class, PacketOpenCraftGui.class, 1, Side.SERVER);
        network.registerMessage(PacketSyncRecipes.Handler.class, PacketSyncRecipes.class, 2, Side.CLIENT);
    }

    public static Item eventTool;
}
