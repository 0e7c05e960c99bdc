/*
 * Forge mod entry point for the camping mod. FML calls preInit, Init and postInit in that order,
 * and each forwards to the side-specific proxy chosen by @SidedProxy. Init also creates the tent
 * and campfire items and registers the two entity classes. On the client only, it also binds their
 * renderers.
 */
package ru.garrarel.core.dayz.camping;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.garrarel.core.dayz.camping.entity.EntityCampfire;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.core.dayz.camping.items.ItemCampfire;
import ru.garrarel.core.dayz.camping.items.ItemTent;
import ru.garrarel.core.dayz.camping.proxy.CommonProxy;
import ru.garrarel.core.dayz.camping.render.RenderCampfire;
import ru.garrarel.core.dayz.camping.render.RenderTent;

@Mod(modid = "campingmod", name = "CampingMod", version = "1.0")
public class Core {
    public static final Logger logger = LogManager.getLogger("CampingMod");

    @SidedProxy(
            clientSide = "ru.garrarel.core.dayz.camping.proxy.ClientProxy",
            serverSide = "ru.garrarel.core.dayz.camping.proxy.CommonProxy")
    public static CommonProxy proxy;

    public static ItemTent itemTent;
    public static ItemCampfire itemCampfire;

    @Mod.EventHandler
    public void Init(FMLInitializationEvent event) {
        logger.info("Initializing CampingMod...");

        // proxy.init runs before itemTent and itemCampfire are assigned, so on the first
        // initialization both fields are still null while it runs.
        proxy.init(event);

        itemTent = new ItemTent();
        itemCampfire = new ItemCampfire();

        // Entity ids 1 and 2 are local to this mod and must stay distinct. Each entity uses a
        // tracking range of 256 and an update frequency of Integer.MAX_VALUE, with velocity
        // updates off.
        EntityRegistry.registerModEntity(EntityCampfire.class, "Campfire", 1, this, 256, Integer.MAX_VALUE, false);
        EntityRegistry.registerModEntity(EntityTent.class, "Tent", 2, this, 256, Integer.MAX_VALUE, false);

        // The call is guarded because initClient is @SideOnly(Side.CLIENT) and is stripped from
        // the class on a dedicated server.
        if (event.getSide().isClient()) {
            initClient();
        }

        logger.info("CampingMod initialized!");
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        logger.info("PostInitialization CampingMod...");

        proxy.postInit(event);

        logger.info("CampingMod PostInitialized!");
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        logger.info("PreInitialization CampingMod...");

        proxy.preInit(event);

        logger.info("CampingMod PreInitialized!");
    }


    @SideOnly(Side.CLIENT)
    public void initClient() {
        RenderingRegistry.registerEntityRenderingHandler(EntityCampfire.class, new RenderCampfire());
        RenderingRegistry.registerEntityRenderingHandler(EntityTent.class, new RenderTent());
    }

    public void registerBlock(Block block) {
        GameRegistry.registerBlock(block, block.func_149739_a());
    }
}
