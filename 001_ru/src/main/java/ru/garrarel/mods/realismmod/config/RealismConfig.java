package ru.garrarel.mods.realismmod.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.config.Configuration;

/**
 * Конфигурация Realism Mod.
 */
public final class RealismConfig {

    private RealismConfig() {}

    private static Configuration config;

    // --- Часы ---
    public static boolean clockEnabled = true;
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
     * Duration bounds in minutes for a rain or snow spell.
     */
    public static int     weatherMinMinutes = 10;
    public static int     weatherMaxMinutes = 25;

    /**
     * Both hooks have empty bodies, so the static field defaults above are the values in effect.
     */
    public static void init(FMLPreInitializationEvent event) {
    }

    public static void load() {
    }
}
