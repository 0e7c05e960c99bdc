/*
 * Reads the Forge configuration file into static settings: general switches, a table of named loot
 * sets, and a list of crate groups that refer to those sets by name. init must run first to bind
 * the file. load then clears and rebuilds both collections, so calling it again reloads, and it
 * saves the file only when the Configuration reports changes such as newly added defaults. Loot
 * sets are loaded before groups because groups resolve set names against that freshly built map.
 * The nested classes hold the parsed entries and make the random rolls for loot sets, item counts
 * and respawn delays.
 */
package ru.garrarel.mods.crates.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.mods.crates.common.CrateLevel;

/**
 * Конфигурация ящиков: группы спавна, пулы лута и параметры.
 */
public class CratesConfig {

    /**
     * Null until init runs; load returns at once while it is null.
     */
    private static Configuration config;

    public static boolean enabled = true;
    public static int despawnAfterOpenMinutes = 5;
    public static int minOnline = 0;

    /**
     * LinkedHashMap keeps loot sets in config order, keyed by the exact name from the names list,
     * while groups look them up by trimmed name.
     */
    private static final Map<String, LootSet> globalLootSets = new LinkedHashMap<>();
    private static final List<CrateGroup> groups = new ArrayList<>();

    // ─── Вложенные структуры ──────────────────────────────────────────────

    public static class LootItem {
        /**
         * Numeric item id and damage value plus an inclusive count range, normally built by
         * deserialize from a config string.
         */
        public final int itemId, meta, minCount, maxCount;
        public LootItem(int itemId, int meta, int minCount, int maxCount) {
            this.itemId = itemId; this.meta = meta;
            this.minCount = minCount; this.maxCount = maxCount;
        }
        public ItemStack createStack(Random rand) {
            Item item = Item.func_150899_d(itemId);
            if (item == null) return null;
            // Uniform count over minCount..maxCount inclusive: for 2-5, nextInt(4) yields 0..3,
            // giving 2..5. When max is not above min the count is just minCount.
            int count = minCount + (maxCount > minCount ? rand.nextInt(maxCount - minCount + 1) : 0);
            // An id with no registered item, or a zero or negative count, yields null, so callers
            // must skip null stacks.
            if (count <= 0) return null;
            return new ItemStack(item, count, meta);
        }
        /**
         * Parses id[:meta][,min[-max]]. "265,2-5" gives id 265, meta 0 and counts 2 to 5; "364"
         * gives exactly one item. Any parse failure, including a null string, is logged and
         * returns null instead of throwing.
         */
        public static LootItem deserialize(String s) {
            try {
                String[] parts = s.split(",");
                String[] idMeta = parts[0].split(":");
                int id = Integer.parseInt(idMeta[0].trim());
                int meta = idMeta.length > 1 ? Integer.parseInt(idMeta[1].trim()) : 0;
                int minC = 1, maxC = 1;
                if (parts.length > 1) {
                    String[] counts = parts[1].split("-");
                    minC = Integer.parseInt(counts[0].trim());
                    // Without a dash a single count such as "3" sets both min and max to 3.
                    maxC = counts.length > 1 ? Integer.parseInt(counts[1].trim()) : minC;
                }
                return new LootItem(id, meta, minC, maxC);
            } catch (Exception e) {
                System.err.println("[SCS Crates] Не удалось разобрать предмет лута: " + s);
                return null;
            }
        }
    }

    /**
     * A named set of items chosen as a unit by weight; the same instance is shared by every group
     * that lists its name.
     */
    public static class LootSet {
        public final String name;
        public final int weight;
        public final List<LootItem> items;
        public LootSet(String name, int weight, List<LootItem> items) {
            this.name = name; this.weight = weight; this.items = items;
        }
    }

    /**
     * Parsed from x;y;z;dim config entries, with dimension 0 when the fourth part is omitted.
     */
    public static class SpawnPoint {
        public final int x, y, z, dimension;
        public SpawnPoint(int x, int y, int z, int dimension) {
            this.x = x; this.y = y; this.z = z; this.dimension = dimension;
        }
    }

    /**
     * One configured crate group: level, display texts, map icon name, capture time in ticks, RGB
     * colour, respawn delay range, and the loot sets and spawn points parsed for it.
     */
    public static class CrateGroup {
        public final String name;
        public final CrateLevel level;
        public final String ruName;
        public final String ruDrops;
        public final String pngIcon;
        public final int captureTimeTicks;
        public final int colorRGB;
        public final int respawnMinSeconds;
        public final int respawnMaxSeconds;
        public final List<LootSet> lootSets;
        public final List<SpawnPoint> spawnPoints;

        public CrateGroup(String name, CrateLevel level, String ruName, String ruDrops, String pngIcon,
                          int captureTimeTicks, int colorRGB, int respawnMinSeconds, int respawnMaxSeconds,
                          List<LootSet> lootSets, List<SpawnPoint> spawnPoints) {
            this.name = name; this.level = level;
            this.ruName = ruName; this.ruDrops = ruDrops; this.pngIcon = pngIcon;
            this.captureTimeTicks = captureTimeTicks; this.colorRGB = colorRGB;
            this.respawnMinSeconds = respawnMinSeconds; this.respawnMaxSeconds = respawnMaxSeconds;
            this.lootSets = lootSets; this.spawnPoints = spawnPoints;
        }

        /**
         * Weighted pick. With weights 1 and 3 the roll is 0..3: a roll of 0 lands in the first set
         * (cumulative 1), and 1..3 land in the second (cumulative 4). Returns null when there are
         * no sets or the weights sum to zero or less.
         */
        public LootSet getRandomLootSet(Random rand) {
            int totalWeight = 0;
            for (LootSet set : lootSets) totalWeight += set.weight;
            if (totalWeight <= 0 || lootSets.isEmpty()) return null;
            int roll = rand.nextInt(totalWeight);
            int cumulative = 0;
            for (LootSet set : lootSets) {
                cumulative += set.weight;
                if (roll < cumulative) return set;
            }
            // Fallback for when no cumulative bound exceeded the roll.
            return lootSets.get(0);
        }

        /**
         * Clamps min to at least 0 and max to at least min, so a reversed range collapses to min.
         * For example, 1800..3600 seconds gives 1 800 000..3 600 000 ms.
         */
        public long randomRespawnMs(Random rand) {
            int min = Math.max(0, respawnMinSeconds);
            int max = Math.max(min, respawnMaxSeconds);
            int sec = min + (max > min ? rand.nextInt(max - min + 1) : 0);
            // Multiplying as long keeps large second counts from overflowing int.
            return (long) sec * 1000L;
        }
    }

    // ─── Ядро / утилиты ───────────────────────────────────────────────────

    public static void init(FMLPreInitializationEvent event) {
        // Binds the file FML suggests for this mod; load depends on this having happened.
        config = new Configuration(event.getSuggestedConfigurationFile());
        load();
    }

    public static void load() {
        if (config == null) return;
        config.load();
        // Each getter registers the current static value as the default when the key is missing,
        // which fills in the file on first run.
        enabled = config.getBoolean("enabled", "general", enabled, "Включён ли мод");
        // The bounded getInt clamps the stored value into 0..1440 minutes.
        despawnAfterOpenMinutes = config.getInt("despawnAfterOpenMinutes", "general", despawnAfterOpenMinutes, 0, 1440,
                "Через сколько минут после вскрытия контейнер исчезает");
        minOnline = config.getInt("minOnline", "general", minOnline, 0, 1000, "Минимальный онлайн для респавна");

        // Cleared before refilling so that a reload drops sets removed from the file.
        globalLootSets.clear();
        // Each listed name gets its own category lootsets.<name> holding weight and items; by
        // default there is one set named basic.
        for (String name : config.getStringList("names", "lootsets", new String[]{"basic"}, "Наборы лута")) {
            String cat = "lootsets." + name;
            int weight = config.getInt("weight", cat, 1, 0, 100000, "Вес набора");
            List<LootItem> items = new ArrayList<>();
            // Bad entries are dropped one by one, so a set may end up with fewer items or none.
            for (String s : config.getStringList("items", cat, new String[]{"265,2-5", "364,1-3"}, "id[:meta][,min[-max]]")) {
                LootItem li = LootItem.deserialize(s);
                if (li != null) items.add(li);
            }
            // Duplicate names share a map key, so the later set replaces the earlier one.
            globalLootSets.put(name, new LootSet(name, weight, items));
        }

        groups.clear();
        for (String name : config.getStringList("names", "groups", new String[]{"green", "blue", "red"}, "Группы контейнеров")) {
            String cat = "groups." + name;
            // The default level is guessed from the group name, so the default groups green, blue
            // and red get matching levels. An unrecognised level string falls back to green
            // through byId.
            CrateLevel level = CrateLevel.byId(config.getString("level", cat, defLevel(name), "green|blue|red"));
            String ruName = config.getString("ruName", cat, "Закрытый контейнер", "Название");
            // The default drop text and icon file name derive from the already resolved level,
            // e.g. crate_blue.png for BLUE.
            String ruDrops = config.getString("ruDrops", cat, level.loot, "Описание лута");
            String pngIcon = config.getString("pngIcon", cat, "crate_" + level.id + ".png", "Иконка на карте");
            int capture = config.getInt("captureTimeTicks", cat, 600, 0, 72000, "Время вскрытия, тики");
            // Colour is stored as hex text. defColor supplies the level's default, and parseColor
            // falls back to green on bad text.
            int color = parseColor(config.getString("color", cat, defColor(level), "Цвет (hex)"));
            int rMin = config.getInt("respawnMinSeconds", cat, 1800, 0, 604800, "Мин. задержка респавна, сек");
            int rMax = config.getInt("respawnMaxSeconds", cat, 3600, 0, 604800, "Макс. задержка респавна, сек");
            List<LootSet> sets = new ArrayList<>();
            // Names missing from the loaded loot sets are skipped silently; a group left with no
            // sets makes getRandomLootSet return null.
            for (String s : config.getStringList("lootSets", cat, new String[]{"basic"}, "Наборы лута группы")) {
                LootSet ls = globalLootSets.get(s.trim());
                if (ls != null) sets.add(ls);
            }
            List<SpawnPoint> points = new ArrayList<>();
            // Each point is x;y;z with optional dim, so "100;64;-20" is in dimension 0. Fewer than
            // three parts or non-numeric parts are logged and skipped.
            for (String s : config.getStringList("spawnPoints", cat, new String[0], "x;y;z;dim")) {
                try {
                    String[] p = s.trim().split(";");
                    points.add(new SpawnPoint(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                            Integer.parseInt(p[2].trim()), p.length > 3 ? Integer.parseInt(p[3].trim()) : 0));
                } catch (Exception e) {
                    System.err.println("[SCS Crates] Не удалось разобрать точку: " + s);
                }
            }
            groups.add(new CrateGroup(name, level, ruName, ruDrops, pngIcon, capture, color, rMin, rMax, sets, points));
        }
        if (config.hasChanged()) config.save();
    }

    /**
     * Checks blue before red, so a name containing both gets blue; anything else is green.
     */
    private static String defLevel(String groupName) {
        String g = groupName.toLowerCase();
        if (g.contains("blue")) return "blue";
        if (g.contains("red")) return "red";
        return "green";
    }

    private static String defColor(CrateLevel level) {
        switch (level) { case BLUE: return "3B82F6"; case RED: return "EF4444"; default: return "22C55E"; }
    }

    /**
     * Accepts an optional # prefix, so "#EF4444" and "EF4444" both parse; unparsable text gives
     * the green default.
     */
    private static int parseColor(String hex) {
        try { return Integer.parseInt(hex.replace("#", "").trim(), 16); }
        catch (Exception e) { return 0x22C55E; }
    }

    /**
     * Read-only views over the live collections, so they show whatever the latest load put there
     * rather than a snapshot.
     */
    public static List<CrateGroup> getGroups() { return Collections.unmodifiableList(groups); }
    public static Map<String, LootSet> getGlobalLootSets() { return Collections.unmodifiableMap(globalLootSets); }
    /**
     * Case-insensitive match on group name: the first match wins, and null means no such group.
     */
    public static CrateGroup getGroupByName(String name) {
        for (CrateGroup g : groups) if (g.name.equalsIgnoreCase(name)) return g;
        return null;
    }
}
