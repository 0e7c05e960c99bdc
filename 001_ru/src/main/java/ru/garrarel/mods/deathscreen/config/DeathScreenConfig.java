/*
 * Reads the enable flag from a Forge configuration file into a static field. The file is saved
 * back only when loading changed it, for example when the key was missing and got its default of
 * true.
 */
package ru.garrarel.mods.deathscreen.config;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

public class DeathScreenConfig {
    public static boolean enable = true;

    public static void load(File configFile) {
        Configuration config = new Configuration(configFile);
        try {
            config.load();
            enable = config.getBoolean(
                "enable",
                "general",
                true,
                "Включить/выключить экран смерти. false = мод не инициализируется, игрок респавнится мгновенно"
            );
        } finally {
            if (config.hasChanged()) {
                config.save();
            }
        }
    }
}
