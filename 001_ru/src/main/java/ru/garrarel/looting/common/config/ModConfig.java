/*
 * Holds the loot-chest types in a static list and reads and writes them as pretty-printed Gson
 * JSON at config/looting_chests.json, a path relative to the working directory. Loot.roll turns
 * one entry into a stack or null. load replaces the list only when a read succeeds, and save
 * writes the current list and reports whether it succeeded.
 */
package ru.garrarel.looting.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Конфиг лут-сундуков (config/looting_chests.json): типы сундуков с временем респавна и лутом.
 * Редактируется админом в ChestConfigGui и загружается на сервер пакетом PacketSaveConfigPart.
 */
public class ModConfig {

    /** Один предмет лута: id предмета, meta, количество min..max и шанс в процентах. */
    public static class Loot {
        public int itemId;
        public int meta;
        /**
         * These defaults apply when a JSON entry leaves out a field, since Gson fills the object
         * built by the no-argument constructor.
         */
        public int min = 1;
        public int max = 1;
        public int chance = 100;

        public Loot() {}

        public Loot(int itemId, int meta, int min, int max, int chance) {
            this.itemId = itemId;
            this.meta = meta;
            this.min = min;
            this.max = max;
            this.chance = chance;
        }

        public ItemStack roll(Random rand) {
            // Example: chance 30 passes for draws 0 to 29, so 30 times in 100; a chance of 100 or
            // more always passes, and 0 or less never does.
            if (rand.nextInt(100) >= chance) return null;
            Item item = Item.func_150899_d(itemId);
            if (item == null) return null;
            // Example: min 2 and max 5 gives 2 plus 0 to 3, so 2 to 5; when max is not above min,
            // the count is just min.
            int count = min + (max > min ? rand.nextInt(max - min + 1) : 0);
            // A zero or negative count yields no stack.
            return count <= 0 ? null : new ItemStack(item, count, meta);
        }
    }

    /** Тип сундука: имя, время респавна (сек) и список лута. */
    public static class Chest {
        public String name = "";
        public int respawnSeconds = 1800;
        public List<Loot> items = new ArrayList<Loot>();

        public Chest() {}

        public Chest(String name, int respawnSeconds) {
            this.name = name;
            this.respawnSeconds = respawnSeconds;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static List<Chest> chests = new ArrayList<Chest>();

    private static File file() {
        return new File("config/looting_chests.json");
    }

    public static Chest getChest(String name) {
        // Ignores case and returns the first match.
        for (Chest c : chests) if (c.name.equalsIgnoreCase(name)) return c;
        return null;
    }

    public static void load() {
        File f = file();
        // A missing file leaves the current list untouched.
        if (!f.exists()) return;
        FileReader r = null;
        try {
            r = new FileReader(f);
            List<Chest> read = GSON.fromJson(r, new TypeToken<List<Chest>>() {}.getType());
            // Gson returns null for an empty file, which becomes an empty list; a parse error
            // keeps the old list.
            chests = read != null ? read : new ArrayList<Chest>();
        } catch (Exception e) {
            System.err.println("[Looting] Failed to read looting_chests.json");
            e.printStackTrace();
        } finally {
            if (r != null) try { r.close(); } catch (Exception ignored) {}
        }
    }

    public static boolean save() {
        File f = file();
        // Creates the config folder first so FileWriter can open the file.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        FileWriter w = null;
        try {
            w = new FileWriter(f);
            GSON.toJson(chests, w);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (w != null) try { w.close(); } catch (Exception ignored) {}
        }
    }
}
