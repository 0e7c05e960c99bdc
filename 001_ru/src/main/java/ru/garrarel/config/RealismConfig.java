/*
 * Holds three static settings, loads them from a properties file at startup and writes them back
 * on save or reset.
 */
package ru.garrarel.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import ru.garrarel.SCS;

/**
 * Client realism settings, kept in SCS.directory/realism.cfg: grass wind on or off, wind strength
 * (0..2) and the weather sound volume (0..1).
 */
public class RealismConfig {

    public static boolean ENABLED = true;
    public static float WIND = 1.0f;
    public static float WEATHER_VOLUME = 1.0f;

    private static File file() {
        return new File(SCS.directory, "realism.cfg");
    }

    public static void load() {
        File file = file();
        // Without a file the current values, normally the defaults, stay, and nothing is written.
        if (!file.exists()) return;
        Properties p = new Properties();
        try (FileReader in = new FileReader(file)) {
            p.load(in);
            // Each missing key falls back to the field's current value.
            ENABLED = Boolean.parseBoolean(p.getProperty("enabled", String.valueOf(ENABLED)));
            // Out-of-range values are pinned: a wind of 3.5 reads as 2.0, and -1 reads as 0.0.
            WIND = clamp(Float.parseFloat(p.getProperty("wind", String.valueOf(WIND))), 0.0f, 2.0f);
            WEATHER_VOLUME = clamp(Float.parseFloat(p.getProperty("weatherVolume", String.valueOf(WEATHER_VOLUME))), 0.0f, 1.0f);
        } catch (Exception exception) {
            SCS.logger.warn("the realism.cfg settings have not been load!", exception);
        }
    }

    public static void save() {
        Properties p = new Properties();
        p.setProperty("enabled", String.valueOf(ENABLED));
        p.setProperty("wind", String.valueOf(WIND));
        p.setProperty("weatherVolume", String.valueOf(WEATHER_VOLUME));
        // false truncates the file, so each save rewrites all three keys.
        try (FileWriter out = new FileWriter(file(), false)) {
            p.store(out, "SCS realism");
        } catch (Exception exception) {
            SCS.logger.warn("the realism.cfg settings have not been saved!", exception);
        }
    }

    /** Back to the defaults, saved at once. */
    public static void reset() {
        ENABLED = true;
        WIND = 1.0f;
        WEATHER_VOLUME = 1.0f;
        save();
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }
}
