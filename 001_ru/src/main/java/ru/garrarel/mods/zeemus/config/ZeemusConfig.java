/*
 * Holds the raffle settings as static fields that other code reads directly. init must run first,
 * in pre-initialization, so that load has a Configuration to read. Each load rereads the file,
 * using the current field values as defaults, and writes the file back only when Configuration
 * reports a change.
 */
package ru.garrarel.mods.zeemus.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.config.Configuration;

public final class ZeemusConfig {

    private static Configuration config;
    public static boolean enabled = true;
    public static int requiredShards = 100;
    public static boolean announceWinners = true;
    public static String raffleTitle = "Розыгрыш подарочного мерча от Ветрова";
    public static int saveIntervalSeconds = 15;
    public static final int HOLOGRAM_DISTANCE = 30;

    private ZeemusConfig() {
    }

    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(event.getSuggestedConfigurationFile());
        load();
    }

    public static void load() {
        // Before init there is no file, so every field keeps its current value.
        if (config == null) return;
        config.load();
        enabled = config.getBoolean("enabled", "general", enabled, "Включён ли розыгрыш");
        // The bounds 1 to 1000000 are passed to Configuration along with the default, so zero
        // shards is outside the accepted range.
        requiredShards = config.getInt("requiredShards", "general", requiredShards, 1, 1000000, "Осколков для участия");
        announceWinners = config.getBoolean("announceWinners", "general", announceWinners, "Объявлять новых участников в чат");
        raffleTitle = config.getString("raffleTitle", "general", raffleTitle, "Название розыгрыша");
        saveIntervalSeconds = config.getInt("saveIntervalSeconds", "general", saveIntervalSeconds, 1, 3600, "Интервал сохранения, сек");
        if (config.hasChanged()) config.save();
    }
}
