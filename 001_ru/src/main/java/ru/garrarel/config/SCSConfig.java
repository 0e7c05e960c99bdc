/*
 * Reads per-group ender chest settings and a corpse speed from Forge configuration files in the
 * mod configuration directory into static fields. load first reads the three default values and
 * then the group list. For each listed group it reads a modifier, a time and an open delay into
 * the maps, and records the lower-cased name in GROUP_ORDER. Both loaders save their file in a
 * finally block when the Configuration reports changes.
 */
package ru.garrarel.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.config.Configuration;

public class SCSConfig {
    /**
     * Keyed by the trimmed group name as written, while GROUP_ORDER holds the lower-cased form, so
     * " Elite " is stored here as "Elite" but listed as "elite".
     */
    public static final Map<String, Integer> GROUP_MODIFIER = new HashMap<>();
    public static final Map<String, Integer> GROUP_TIME = new HashMap<>();
    public static Map<String, Integer> GROUP_OPEN_TIMING = new HashMap<>();
    public static final List<String> GROUP_ORDER = new ArrayList<>();

    public static int DEFAULT_OPEN_TIMING = 0;
    public static int DEFAULT_MODIFIER = 0;
    public static int DEFAULT_TIME = 0;
    public static int CORPSE_SPEED = 150;

    public static void load(FMLPreInitializationEvent event) {
        File cfgFile = new File(event.getModConfigurationDirectory(), "enderchest.cfg");
        Configuration cfg = new Configuration(cfgFile);

        try {
            cfg.load();

            // The defaults must be read before the group loop, because defaultModifierFor,
            // defaultTimeFor and the open delay fallback return these fields for groups without
            // built-in values.
            DEFAULT_MODIFIER = cfg.getInt(
                    "defaultModifier",
                    "groups",
                    0,
                    0,
                    6,
                    "Modifier for default group"
            );


            DEFAULT_TIME = cfg.getInt(
                    "defaultTime",
                    "groups",
                    0,
                    0,
                    100000,
                    "Time for default group"
            );

            DEFAULT_OPEN_TIMING = cfg.getInt(
                    "default.opentiming",
                    "groups",
                    0,
                    0,
                    100000,
                    "Open delay for default group"
            );

            String[] groups = cfg.getStringList(
                    "list",
                    "groups",
                    new String[]{"god", "elite", "shadow"},
                    "List of groups to configure"
            );

            // Clearing first makes a repeat call rebuild the maps and the order from the current
            // list, instead of keeping groups that have since been removed.
            GROUP_MODIFIER.clear();
            GROUP_TIME.clear();
            GROUP_OPEN_TIMING.clear();
            GROUP_ORDER.clear();

            for (String g : groups) {
                if (g == null) continue;
                g = g.trim();
                if (g.isEmpty()) continue;

                // Built-in defaults match names case-sensitively, so "god" gets 3 while "God"
                // falls back to DEFAULT_MODIFIER. This per-group range reaches 1000, although
                // defaultModifier is limited to 6.
                int mod = cfg.getInt(
                        g + ".modifier",
                        "groups",
                        defaultModifierFor(g),
                        0,
                        1000,
                        "Inventory modifier for " + g
                );

                int time = cfg.getInt(
                        g + ".time",
                        "groups",
                        defaultTimeFor(g),
                        0,
                        100000,
                        "Time for " + g
                );

                int open = cfg.getInt(
                        g + ".opentiming",
                        "groups",
                        DEFAULT_OPEN_TIMING,
                        0,
                        100000,
                        "Open delay for " + g
                );

                GROUP_OPEN_TIMING.put(g, open);
                GROUP_MODIFIER.put(g, mod);
                GROUP_TIME.put(g, time);

                // A group listed twice overwrites the same map entries but is added to GROUP_ORDER
                // twice.
                GROUP_ORDER.add(g.toLowerCase());
            }

        } finally {
            // This runs even when reading throws, so changes made before the failure are still
            // saved.
            if (cfg.hasChanged()) {
                cfg.save();
            }
        }
    }

    public static void loadCorpseConfig(FMLPreInitializationEvent event) {
        File cfgFile = new File(event.getModConfigurationDirectory(), "corpse.cfg");
        Configuration cfg = new Configuration(cfgFile);

        try {
            cfg.load();
            // Kept in its own file, corpse.cfg, separate from the group settings.
            CORPSE_SPEED = cfg.getInt("corpseSpeed", "general", 150, 1, 50000, "Speed delete corpse, standart 150, event 35000");
        } finally {
            if (cfg.hasChanged()) cfg.save();
        }
    }

    private static int defaultModifierFor(String g) {
        if ("god".equals(g)) return 3;
        if ("elite".equals(g)) return 4;
        if ("shadow".equals(g)) return 5;
        return DEFAULT_MODIFIER;
    }

    private static int defaultTimeFor(String g) {
        if ("god".equals(g)) return 200;
        if ("elite".equals(g)) return 150;
        if ("shadow".equals(g)) return 100;
        return DEFAULT_TIME;
    }
}
