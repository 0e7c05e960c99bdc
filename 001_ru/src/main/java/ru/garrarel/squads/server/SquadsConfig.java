package ru.garrarel.squads.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

public class SquadsConfig {
    public static final int MAX_SLOTS = 5;

    public boolean enabled = true;            // если false — система отключена

    public int defaultSlots = MAX_SLOTS;      // стартовое количество слотов (но не выше MAX_SLOTS)
    public int capturePoints = 60;            // какое значение points нужно набрать для захвата
    public int teleportDelay = 30;            // (сек) задержка телепорта
    public int teleportCooldown = 10 * 60;    // (сек) кулдаун телепорта
    public List<ProtectionOption> protectionOptions; // варианты снятия защиты базы (PlayerBaseCaptureOptions)

    /** One priced option: the protection ends durationSeconds from now, for quantity of item. */
    public static class ProtectionOption {
        public String name;
        public long durationSeconds;
        public int item;
        public int quantity;
    }

    /**
     * A missing, unreadable or empty file gives defaults, which are then written back to disk.
     */
    public static SquadsConfig loadOrDefault(File dir) {
        File file = new File(dir, "config.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        if (file.exists()) {
            try (Reader r = new FileReader(file)) {
                SquadsConfig cfg = gson.fromJson(r, SquadsConfig.class);
                if (cfg != null) {
                    // Out-of-range values from the file are corrected before use.
                    cfg.fixupDefaults();
                    return cfg;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SquadsConfig cfg = new SquadsConfig();
        try {
            if (!dir.exists()) dir.mkdirs();
            // Write failures are only printed, and the defaults are still returned.
            try (Writer w = new FileWriter(file)) { gson.toJson(cfg, w); }
        } catch (Exception e) { e.printStackTrace(); }
        return cfg;
    }

    private void fixupDefaults() {
        // Slot counts outside 1..5 reset to the maximum, so a value of 0 becomes 5.
        if (defaultSlots <= 0 || defaultSlots > MAX_SLOTS) defaultSlots = MAX_SLOTS;
        // Zero or negative capture targets fall back to 60 points.
        if (capturePoints <= 0) capturePoints = 60;
    }
}
