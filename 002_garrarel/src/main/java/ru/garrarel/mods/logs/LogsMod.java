package ru.garrarel.mods.logs;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

/**
 * acceptableRemoteVersions "*" lets clients connect whether or not they have this mod installed.
 */
@Mod(
        modid = "LogsMod",
        name = "Logs",
        version = "1.0",
        acceptableRemoteVersions = "*"
)
public class LogsMod {


    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {

    }
}
