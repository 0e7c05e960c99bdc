/*
 * Reads two string settings from emp.cfg in the mod configuration directory into static fields
 * during pre-initialization.
 */
package ru.garrarel.emp.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.config.Configuration;

public class EMPConfig {

    private static Configuration config;

    public static String backendUrl = "";
    public static String apiKey     = "";

    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(new java.io.File(event.getModConfigurationDirectory(), "emp.cfg"));
        load();
    }

    /**
     * Requires init to have run first. The current field values act as defaults, and saving writes
     * any missing keys back to the file.
     */
    public static void load() {
        config.load();
        backendUrl = config.get("general", "backendUrl", backendUrl).getString();
        apiKey = config.get("general", "apiKey", apiKey).getString();
        config.save();
    }
}
