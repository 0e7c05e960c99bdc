/*
 * Gson fills the public fields of DropConfig, Container and DropItem straight from the JSON, so
 * the field names must match the JSON keys. A key missing from the file keeps the field
 * initialiser's value, for example count 1 or an empty items list. load always returns an object
 * whose containers list is non-null.
 */
package ru.garrarel.mods.zombie.config.drop;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Дроп зомби: config/zombies_drop.json —
 * {containers:[{chance, items:[{itemId, count, metadata}]}]}.
 */
public class DropConfig {

    public static class DropItem {
        public int itemId;
        public int count = 1;
        public int metadata;
    }

    public static class Container {
        public int chance;
        public List<DropItem> items = new ArrayList<DropItem>();
    }

    public List<Container> containers = new ArrayList<Container>();

    /** Reads the file; a missing or broken file gives an empty config. */
    public static DropConfig load(File file) {
        DropConfig cfg = null;
        if (file.exists()) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                cfg = new Gson().fromJson(r, DropConfig.class);
            } catch (Exception e) {
                // A read or parse error is logged and falls through to the empty config below
                // instead of propagating.
                System.err.println("[Zombies] Ошибка чтения " + file.getName());
                e.printStackTrace();
            }
        }
        // Gson yields null for an empty file, and an explicit JSON null for containers is replaced
        // on the next line.
        if (cfg == null) cfg = new DropConfig();
        if (cfg.containers == null) cfg.containers = new ArrayList<Container>();
        return cfg;
    }
}
