/*
 * Loads the earthquake settings from quake.cfg in the mod configuration directory into public
 * static fields, which EarthquakeManager reads on every tick. The field initializers act as
 * defaults for any key missing from the file. init must run first, because load uses the
 * Configuration it creates.
 */
package ru.garrarel.quake;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.config.Configuration;

public class QuakeConfig {
    /**
     * Kept after init so load can be called again later to reread the file.
     */
    private static Configuration config;

    public static boolean enabled           = true;
    /** Интервал между землетрясениями, минуты: случайный в пределах min..max. */
    public static int minIntervalMinutes    = 120;
    /**
     * Also sets the limit used to detect world time moving backwards, which is four times this
     * value.
     */
    public static int maxIntervalMinutes    = 180;
    /** За сколько секунд до старта рассылать предупреждение. */
    public static int warningSeconds        = 5 * 60;
    /** Длительность землетрясения, секунды. */
    public static int durationSeconds       = 5 * 60;
    /** Урон в секунду игрокам вне укрытия. */
    public static float damagePerSecond     = 0.8f;
    /** Период нанесения урона, тики. */
    public static int damageIntervalTicks   = 20;
    /** Сколько комнат с кейкартами открыть после окончания. */
    public static int keycardRooms          = 2;

    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(new java.io.File(event.getModConfigurationDirectory(), "quake.cfg"));
        load();
    }

    public static void load() {
        // get adds any missing key with the current field value, and the save at the end writes
        // such keys back, so a fresh file lists every setting.
        config.load();
        enabled = config.get("general", "enabled", enabled).getBoolean(enabled);
        minIntervalMinutes = config.get("general", "minIntervalMinutes", minIntervalMinutes).getInt(minIntervalMinutes);
        maxIntervalMinutes = config.get("general", "maxIntervalMinutes", maxIntervalMinutes).getInt(maxIntervalMinutes);
        warningSeconds = config.get("general", "warningSeconds", warningSeconds).getInt(warningSeconds);
        durationSeconds = config.get("general", "durationSeconds", durationSeconds).getInt(durationSeconds);
        // Configuration handles doubles here, so the value is widened for the read and narrowed
        // back to float.
        damagePerSecond = (float) config.get("general", "damagePerSecond", (double) damagePerSecond).getDouble(damagePerSecond);
        damageIntervalTicks = config.get("general", "damageIntervalTicks", damageIntervalTicks).getInt(damageIntervalTicks);
        keycardRooms = config.get("general", "keycardRooms", keycardRooms).getInt(keycardRooms);
        config.save();
    }
}
