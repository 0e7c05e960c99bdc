/*
 * Holds the mod's settings as static fields that other classes read directly. init must run first
 * to bind the suggested config file. load then reads each key, using the field's current value as
 * the default, and writes the file back only if something changed. Calling load again later
 * rereads the fields in place from the same file.
 */
package ru.garrarel.mods.realismmod.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.config.Configuration;

/**
 * Конфигурация Realism Mod.
 */
public final class RealismConfig {

    private RealismConfig() {}

    /**
     * Set only by init; calling load before init throws NullPointerException.
     */
    private static Configuration config;

    // --- Часы ---
    public static boolean clockEnabled = true;
    /**
     * Passed to TimeZone.getTimeZone, which falls back to GMT for an unrecognised ID.
     */
    public static String  timeZone = "Europe/Moscow";
    public static int     syncIntervalMinutes = 30;
    /** Час суток (в часовом поясе timeZone), который соответствует восходу (тик 0). */
    public static int     sunriseHour = 6;

    // --- Погода ---
    public static boolean weatherEnabled = true;
    /** Проверка погоды раз в N минут реального времени сервера. */
    public static int     weatherCheckMinutes = 30;
    /** Шанс начала дождя, %. */
    public static int     rainChancePercent = 15;
    /** Шанс начала снега, %. */
    public static int     snowChancePercent = 8;
    /**
     * Nothing keeps min at or below max. Callers take the span as Math.max(0, max - min), so when
     * min exceeds max the duration is always exactly min.
     */
    public static int     weatherMinMinutes = 10;
    public static int     weatherMaxMinutes = 25;

    /** Читает файл конфига мода; значения выше — умолчания для новых ключей. */
    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(event.getSuggestedConfigurationFile());
        load();
    }

    public static void load() {
        config.load();
        clockEnabled        = config.getBoolean("clockEnabled", "clock", clockEnabled, "Синхронизировать время суток с реальным");
        timeZone            = config.getString("timeZone", "clock", timeZone, "Часовой пояс");
        syncIntervalMinutes = config.getInt("syncIntervalMinutes", "clock", syncIntervalMinutes, 1, 1440, "Пересинхронизация раз в N минут");
        sunriseHour         = config.getInt("sunriseHour", "clock", sunriseHour, 0, 23, "Час восхода (тик 0)");
        weatherEnabled      = config.getBoolean("weatherEnabled", "weather", weatherEnabled, "Включить погоду SCS");
        // The lower bound is 0 here, unlike the other intervals. A value of 0 makes a new check
        // due on the next once-per-second pass.
        weatherCheckMinutes = config.getInt("weatherCheckMinutes", "weather", weatherCheckMinutes, 0, 1440, "Проверка погоды раз в N минут");
        // Rain and snow chances are separate 0–100 values. If they sum past 100, snow gets only
        // what rain leaves: for example, rain 90 and snow 30 give snow a 10% chance.
        rainChancePercent   = config.getInt("rainChancePercent", "weather", rainChancePercent, 0, 100, "Шанс дождя, %");
        snowChancePercent   = config.getInt("snowChancePercent", "weather", snowChancePercent, 0, 100, "Шанс снега, %");
        weatherMinMinutes   = config.getInt("weatherMinMinutes", "weather", weatherMinMinutes, 1, 1440, "Мин. длительность, минут");
        weatherMaxMinutes   = config.getInt("weatherMaxMinutes", "weather", weatherMaxMinutes, 1, 1440, "Макс. длительность, минут");
        if (config.hasChanged()) config.save();
    }
}
