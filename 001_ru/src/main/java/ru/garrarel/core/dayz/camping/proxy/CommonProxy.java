/*
 * Sets up the common side of the camping code: init registers event listeners and logs each step,
 * while the pre-init and post-init hooks do nothing.
 */
package ru.garrarel.core.dayz.camping.proxy;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.MinecraftForge;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.event.EventListener;

public class CommonProxy {
    public void preInit(FMLPreInitializationEvent event) {

    }

    public void init(FMLInitializationEvent event) {

        // Each bus gets its own EventListener instance, so handlers on the Forge bus and handlers
        // on the FML bus fire independently.
        MinecraftForge.EVENT_BUS.register(new EventListener());
        Core.logger.info("Register event listener.");

        FMLCommonHandler.instance().bus().register(new EventListener());
        Core.logger.info("Register event listener Done!");
    }

    public void postInit(FMLPostInitializationEvent event) {

    }
}
