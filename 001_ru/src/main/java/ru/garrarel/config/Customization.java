/*
 * Keeps client display settings in static fields, several of which are filled from small files in
 * SCS.directory when the class is first initialized. Each persisted setting has a save and load
 * pair that uses its own .cfg file, whose first line holds the value as written by String.valueOf.
 * Saving truncates and rewrites the file. Loading falls back to a default when the file is
 * missing, empty or unreadable, and logs a warning through SCS.logger when an exception occurs.
 * Callers change a field and then call its save method.
 */
package ru.garrarel.config;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import ru.garrarel.SCS;

public class Customization {
    /**
     * Field initializers run top to bottom at class load, so each load method reads SCS.directory
     * as it stands at that moment.
     */
    public static int UI_COLOR = loadUiColor();
    public static boolean ATTACH_RENDERED = false;
    public static boolean clearDL = true;
    public static boolean fancyGuns = false;
    public static boolean Kabura = true;
    public static boolean FlashLight = true;
    public static boolean UpdateModel = false;
    public static int JuggerSelector = 0;
    // Saved by the settings screen as the presence of the file SCS.directory/FOV.
    public static boolean FOV = new File(SCS.directory, "FOV").exists();
    public static float RADAR_MAP_OPACITY = loadRadarMapOpacity();
    public static float RADAR_SCALE = loadRadarScale();
    public static boolean useNewHud = loadUseNewHud();
    public static boolean AIM_HOLD = loadAimHold();
    /**
     * These two are compile-time constants, so loadRadarScale clamps against 0.5 and 2.0 even
     * though RADAR_SCALE is initialized above them.
     */
    public static final float RADAR_SCALE_MIN = 0.5f;
    public static final float RADAR_SCALE_MAX = 2.0f;

    public static void saveRadarScale() {
        try {
            File file = new File(SCS.directory, "radarScale.cfg");
            if (!file.exists()) file.createNewFile();
            // With append false the file is truncated and holds only the latest value, so a scale
            // of 1.5 is written as "1.5".
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(String.valueOf(RADAR_SCALE));
            fileWriter.flush();
            fileWriter.close();
        } catch(Exception exception) {
            SCS.logger.warn("the radarScale.cfg settings have not been saved!", exception);
        }
    }

    public static float loadRadarScale() {
        try {
            File file = new File(SCS.directory, "radarScale.cfg");
            if (!file.exists()) return 1.0f;
            List<String> list = Files.readAllLines(file.toPath());
            if (list.isEmpty()) return 1.0f;
            // Out-of-range values are clamped rather than rejected, so "3.7" loads as 2.0 and
            // "0.1" as 0.5. Text that does not parse throws and lands in the catch, which returns
            // 1.0.
            float v = Float.parseFloat(list.get(0).trim());
            if (v < RADAR_SCALE_MIN) v = RADAR_SCALE_MIN;
            if (v > RADAR_SCALE_MAX) v = RADAR_SCALE_MAX;
            return v;
        } catch(Exception exception) {
            SCS.logger.warn("the radarScale.cfg settings have not been load!", exception);
            return 1.0f;
        }
    }

    public static void saveAimHold() {
        try {
            File file = new File(SCS.directory, "aimHold.cfg");
            if (!file.exists()) file.createNewFile();
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(String.valueOf(AIM_HOLD));
            fileWriter.flush();
            fileWriter.close();
        } catch(Exception exception) {
            SCS.logger.warn("the aimHold.cfg settings have not been saved!", exception);
        }
    }

    public static boolean loadAimHold() {
        try {
            File file = new File(SCS.directory, "aimHold.cfg");
            if (!file.exists()) return false;
            List<String> list = Files.readAllLines(file.toPath());
            if (list.isEmpty()) return false;
            // Boolean.parseBoolean never throws: only "true", in any letter case, gives true, and
            // any other text gives false.
            return Boolean.parseBoolean(list.get(0).trim());
        } catch(Exception exception) {
            SCS.logger.warn("the aimHold.cfg settings have not been load!", exception);
            return false;
        }
    }

    public static void saveUseNewHud() {
        try {
            File file = new File(SCS.directory, "useNewHud.cfg");
            if (!file.exists()) file.createNewFile();
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(String.valueOf(useNewHud));
            fileWriter.flush();
            fileWriter.close();
        } catch(Exception exception) {
            SCS.logger.warn("the useNewHud.cfg settings have not been saved!", exception);
        }
    }

    public static boolean loadUseNewHud() {
        try {
            File file = new File(SCS.directory, "useNewHud.cfg");
            if (!file.exists()) return true;
            List<String> list = Files.readAllLines(file.toPath());
            if (list.isEmpty()) return true;
            // The default is true when the file is missing, but a present line that is not "true",
            // such as "yes", turns the new HUD off.
            return Boolean.parseBoolean(list.get(0).trim());
        } catch(Exception exception) {
            SCS.logger.warn("the useNewHud.cfg settings have not been load!", exception);
            return true;
        }
    }

    public static void saveRadarMapOpacity() {
        try {
            File file = new File(SCS.directory, "radarMapOpacity.cfg");
            if (!file.exists()) file.createNewFile();
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(String.valueOf(RADAR_MAP_OPACITY));
            fileWriter.flush();
            fileWriter.close();
        } catch(Exception exception) {
            SCS.logger.warn("the radarMapOpacity.cfg settings have not been saved!", exception);
        }
    }

    public static float loadRadarMapOpacity() {
        try {
            File file = new File(SCS.directory, "radarMapOpacity.cfg");
            if (!file.exists()) return 1.0f;
            List<String> list = Files.readAllLines(file.toPath());
            if (list.isEmpty()) return 1.0f;
            float v = Float.parseFloat(list.get(0).trim());
            // Clamped to 0..1, so "-0.2" loads as 0.0 and "1.8" as 1.0.
            if (v < 0.0f) v = 0.0f;
            if (v > 1.0f) v = 1.0f;
            return v;
        } catch(Exception exception) {
            SCS.logger.warn("the radarMapOpacity.cfg settings have not been load!", exception);
            return 1.0f;
        }
    }

    public static void saveUiColor() {
        try {
            File file = new File(SCS.directory, "uiColor.cfg");
            if (!file.exists()) file.createNewFile();
            FileWriter fileWriter = new FileWriter(file, false);
            // The colour is written in decimal, so the default 0xc0ffc0 is stored as "12648384",
            // the form Integer.valueOf reads back.
            fileWriter.write(String.valueOf(UI_COLOR));
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception exception) {
            SCS.logger.warn("the uiColor.cfg settings have not been saved!", exception);
        }
    }

    public static int loadUiColor() {
        // This default is returned when the file is missing or empty, or when the first line fails
        // to parse. That line is not trimmed, so surrounding spaces or a 0x prefix make it fail.
        int i = 0xc0ffc0;
        try {
            File file = new File(SCS.directory, "uiColor.cfg");
            if (!file.exists()) return i;
            List<String> list = Files.readAllLines(file.toPath());
            // only the first line holds the colour
            for (String str : list) return Integer.valueOf(str);
        } catch (Exception exception) {
            SCS.logger.warn("the uiColor.cfg settings have not been load!", exception);
        }
        return i;
    }
}
