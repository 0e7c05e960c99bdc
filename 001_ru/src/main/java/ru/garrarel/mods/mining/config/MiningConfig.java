/*
 * Holds the mining settings in static fields read from a Forge Configuration file: init builds the
 * Configuration from the pre-init event and calls load, which refills the scalar fields, the
 * per-rarity booster arrays and the loot and point lists. Loot and points come from
 * semicolon-separated strings, and lines that fail to parse are dropped with a message on stderr.
 * addPoint and removePoint change the point list in memory and write it back at once through
 * savePoints, which does nothing until init has run. Readers get unmodifiable views of the shared
 * lists.
 */
package ru.garrarel.mods.mining.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.config.Configuration;

public final class MiningConfig {

    /**
     * Stays null until init runs; load and savePoints return early while it is unset, so every
     * field keeps its declared default.
     */
    private static Configuration config;

    public static boolean enabled = true;

    /**
     * Each field is passed to load as its own default, so the declared value is used when the file
     * lacks the key; load limits this one to 0..64.
     */
    public static int ironPerMinute = 1;

    public static int workMinutes = 30;
    public static int minOnline = 15;
    /**
     * load reads both delays within 1..10080 minutes.
     */
    public static int minDelayMinutes = 60;
    public static int maxDelayMinutes = 180;

    public static final int HOLOGRAM_DISTANCE = 30;

    /** Базовая пауза между циклами добычи (сек.). */
    public static final int BASE_INTERVAL_SECONDS = 60;

    // Значения по умолчанию по индексу редкости шаблона.
    private static final int[] DEFAULT_LUCK = {2, 3, 4, 5, 6, 7, 8};
    private static final int[] DEFAULT_SPEED = {1, 2, 3, 4, 6, 8, 10};

    /**
     * load replaces these with the integer lists from the boosters category, which may be shorter
     * than the defaults; valueFor covers that case.
     */
    public static int[] luckMultipliers = DEFAULT_LUCK;
    public static int[] speedBonusSeconds = DEFAULT_SPEED;

    /**
     * Maps a rarity index to a luck multiplier; with defaults, index 3 gives 5 and index 9 gives
     * the neutral 1.
     */
    public static int luckMultiplierFor(int rarityOrdinal) {
        return valueFor(luckMultipliers, DEFAULT_LUCK, rarityOrdinal, 1);
    }

    /**
     * Same lookup for extra speed seconds, with 0 as the neutral value.
     */
    public static int speedBonusFor(int rarityOrdinal) {
        return valueFor(speedBonusSeconds, DEFAULT_SPEED, rarityOrdinal, 0);
    }

    /**
     * A negative idx gives neutral at once; otherwise the configured array is tried first, then
     * the default array, then neutral. Example: configured {4,5} with idx 3 falls back to
     * DEFAULT_LUCK[3] = 5.
     */
    private static int valueFor(int[] values, int[] fallback, int idx, int neutral) {
        if (idx < 0) return neutral;
        if (values != null && idx < values.length) return values[idx];
        if (idx < fallback.length) return fallback[idx];
        return neutral;
    }

    public static class LootEntry {
        public final int itemId;
        public final int meta;
        public final int chancePercent;
        public final int min;
        public final int max;

        public LootEntry(int itemId, int meta, int chancePercent, int min, int max) {
            this.itemId = itemId;
            this.meta = meta;
            this.chancePercent = chancePercent;
            this.min = min;
            this.max = max;
        }

        /**
         * Returns null when the chance roll fails, when the id has no item, or when the count is
         * not positive. nextInt(100) gives 0..99, so chancePercent 40 passes 40 of 100 outcomes, 0
         * never passes and 100 or more always passes.
         */
        public ItemStack roll(Random rand) {
            if (rand.nextInt(100) >= chancePercent) return null;
            Item item = Item.func_150899_d(itemId);
            if (item == null) return null;
            // The range is inclusive: min 1 and max 3 give 1 + nextInt(3), so 1..3; a max at or
            // below min yields min.
            int count = min >= max ? min : min + rand.nextInt(max - min + 1);
            if (count <= 0) return null;
            return new ItemStack(item, count, meta);
        }

        /**
         * Format is id[:meta];chance;min[-max]; "15:0;40;1-3" gives id 15, meta 0, 40 percent and
         * a count of 1..3. Fewer than three fields yields null, and a number error is caught,
         * logged and yields null.
         */
        public static LootEntry parse(String s) {
            if (s == null) return null;
            try {
                String[] parts = s.trim().split(";");
                if (parts.length < 3) return null;
                String[] id = parts[0].split(":");
                int itemId = Integer.parseInt(id[0].trim());
                int meta = id.length > 1 ? Integer.parseInt(id[1].trim()) : 0;
                int chance = Integer.parseInt(parts[1].trim());
                String[] range = parts[2].split("-");
                int min = Integer.parseInt(range[0].trim());
                int max = range.length > 1 ? Integer.parseInt(range[1].trim()) : min;
                return new LootEntry(itemId, meta, chance, min, max);
            } catch (Exception e) {
                System.err.println("[SCS Mining] Не разобран лут: " + s);
                return null;
            }
        }
    }

    public static class Point {
        public final int dim;
        public final double x;
        public final double y;
        public final double z;
        public final float yaw;

        public Point(int dim, double x, double y, double z, float yaw) {
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
        }

        /**
         * Writes the dim;x;y;z;yaw form that parse reads back.
         */
        public String serialize() {
            return dim + ";" + x + ";" + y + ";" + z + ";" + yaw;
        }

        /**
         * Yaw is optional: four fields give yaw 0, and fewer than four give null.
         */
        public static Point parse(String s) {
            if (s == null) return null;
            String[] p = s.trim().split(";");
            if (p.length < 4) return null;
            try {
                return new Point(
                        Integer.parseInt(p[0].trim()),
                        Double.parseDouble(p[1].trim()),
                        Double.parseDouble(p[2].trim()),
                        Double.parseDouble(p[3].trim()),
                        p.length > 4 ? Float.parseFloat(p[4].trim()) : 0f);
            } catch (Exception e) {
                System.err.println("[SCS Mining] Не разобрана точка: " + s);
                return null;
            }
        }
    }

    private static final List<LootEntry> loot = new ArrayList<LootEntry>();
    private static final List<Point> points = new ArrayList<Point>();

    private MiningConfig() {}

    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(event.getSuggestedConfigurationFile());
        load();
    }

    public static void load() {
        if (config == null) return;
        config.load();
        enabled = config.getBoolean("enabled", "global", enabled, "Включён ли мод");
        ironPerMinute = config.getInt("ironPerMinute", "global", ironPerMinute, 0, 64, "Железа за цикл");
        workMinutes = config.getInt("workMinutes", "global", workMinutes, 1, 1440, "Время работы, мин");
        minOnline = config.getInt("minOnline", "global", minOnline, 0, 1000, "Минимальный онлайн для автозапуска");
        minDelayMinutes = config.getInt("minDelayMinutes", "global", minDelayMinutes, 1, 10080, "Мин. пауза между запусками, мин");
        maxDelayMinutes = config.getInt("maxDelayMinutes", "global", maxDelayMinutes, 1, 10080, "Макс. пауза между запусками, мин");
        luckMultipliers = config.get("boosters", "luckMultipliers", DEFAULT_LUCK).getIntList();
        speedBonusSeconds = config.get("boosters", "speedBonusSeconds", DEFAULT_SPEED).getIntList();

        // Clearing first keeps a repeated load from duplicating entries.
        loot.clear();
        for (String s : config.getStringList("loot", "global", new String[]{"15:0;40;1-3", "266:0;10;1-2", "264:0;2;1"},
                "id[:meta];chance;min[-max]")) {
            LootEntry e = LootEntry.parse(s);
            if (e != null) loot.add(e);
        }
        points.clear();
        for (String s : config.getStringList("points", "global", new String[0], "dim;x;y;z;yaw")) {
            Point p = Point.parse(s);
            if (p != null) points.add(p);
        }
        // Saves only when the reads above changed the file, for example by adding keys that were
        // missing.
        if (config.hasChanged()) config.save();
    }

    public static List<LootEntry> getLoot() { return Collections.unmodifiableList(loot); }
    public static List<Point> getPoints() { return Collections.unmodifiableList(points); }

    /**
     * Returns the new point's position in the list; removing an earlier point later shifts that
     * index down.
     */
    public static int addPoint(int dim, double x, double y, double z, float yaw) {
        points.add(new Point(dim, x, y, z, yaw));
        savePoints();
        return points.size() - 1;
    }

    /**
     * An out-of-range index returns false without saving.
     */
    public static boolean removePoint(int index) {
        if (index < 0 || index >= points.size()) return false;
        points.remove(index);
        savePoints();
        return true;
    }

    /**
     * Rewrites the whole points list from memory, so the file always matches the in-memory order.
     */
    private static void savePoints() {
        if (config == null) return;
        String[] raw = new String[points.size()];
        for (int i = 0; i < points.size(); i++) raw[i] = points.get(i).serialize();
        config.get("global", "points", new String[0]).set(raw);
        config.save();
    }
}
