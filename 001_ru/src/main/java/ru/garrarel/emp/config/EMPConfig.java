package ru.garrarel.emp.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.config.Configuration;

public class EMPConfig {

    private static Configuration config;

    public static String backendUrl = "";
    public static String apiKey     = "";

    /**
     * Empty body: backendUrl and apiKey keep their defaults.
     */
    public static void init(FMLPreInitializationEvent event) {
    }

    /**
     * Empty body; calling it changes nothing.
     */
    public static void load() {
    }
}
