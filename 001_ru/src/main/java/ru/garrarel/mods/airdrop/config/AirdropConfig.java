/*
 * Loads the airdrop settings from the Forge config file scs_airdrop.cfg into static fields, named
 * loot sets and weighted airdrop groups, and offers lookup and weighted random picks over them.
 * init creates the Configuration and calls load; load can run again later and rebuilds everything.
 * Global loot sets are parsed first because each group refers to them by name and gets its own
 * weighted copies. Callers read the groups through getGroups, getRandomGroup and the name lookups.
 * Loot entries use the string form "id:meta,min-max", which LootItem parses.
 */
package ru.garrarel.mods.airdrop.config;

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

/**
 * Конфигурация системы аирдропов.
 */
public class AirdropConfig {

    /**
     * Null until init runs; load returns without doing anything while it is null, so the fields
     * keep their built-in defaults.
     */
    private static Configuration config;

    // ── Общие настройки ────────────────────────────────────────────────────────
    public static int minIntervalMinutes = 120;
    /**
     * load reads this with the allowed range 1–100000, the same as minIntervalMinutes; the two
     * values are not compared with each other.
     */
    public static int maxIntervalMinutes = 240;

    /**
     * Read by load with the range 0–10000.
     */
    public static int dropOnline = 0;

    /** @deprecated Use per-group captureTimeTicks instead. */
    @Deprecated
    public static int captureTimeTicks = 600;

    /**
     * The global settings below are all read from the "general" category by load, each with its
     * own range.
     */
    public static int captureRadius = 10;
    /**
     * Время (в минутах) после захвата, через которое дроп исчезает автоматически.
     */
    public static int despawnAfterCaptureMinutes = 5;
    public static int noTeleportRadius = 128;
    /** Радиус No-Fly зоны (в блоках) */
    public static int noFlyZoneRadius = 128;
    /** Шанс активации No-Fly зоны (0.0–1.0). 0.5 = 50% */
    public static double noFlyChance = 0.5;
    /** Секунды до начала наказания после входа в No-Fly зону */
    public static int noFlyWarningSeconds = 3;
    /** Задержка в секундах после спавна аирдропа до активации No-Fly наказания */
    public static int noFlyActivationDelaySeconds = 120;
    /**
     * load declares the range 1–255 for this value.
     */
    public static int airdropSpawnY = 200; // Y-координата, на которой парашют появляется в воздухе

    public static String discordBackendServer = "";
    public static String discordApiKey = "";

    // ── Loot ───────────────────────────────────────────────────────────────────

    private static final Map<String, LootSet> globalLootSets = new LinkedHashMap<String, LootSet>();
    /** Группы аирдропов */
    private static final List<AirdropGroup> groups = new ArrayList<AirdropGroup>();

    /**
     * One loot entry: an item id and meta with an inclusive count range, stored as
     * "id:meta,min-max".
     */
    public static class LootItem {
        public final int itemId;
        public final int meta;
        public final int minCount;
        public final int maxCount;

        public LootItem(int itemId, int meta, int minCount, int maxCount) {
            this.itemId = itemId;
            this.meta = meta;
            this.minCount = minCount;
            this.maxCount = maxCount;
        }

        /** Создать ItemStack с рандомным количеством */
        public ItemStack createStack(Random rand) {
            // Resolves the numeric id to an Item; an id with no item gives null, so no stack is
            // made.
            Item item = Item.func_150899_d(itemId);
            if (item == null) return null;
            // Picks a count in minCount..maxCount inclusive, e.g. 4-16 gives nextInt(13) = 0..12,
            // so 4..16; if maxCount is not above minCount, the count is exactly minCount.
            int count = minCount + (maxCount > minCount ? rand.nextInt(maxCount - minCount + 1) : 0);
            // Entries such as "264:0,0-0" produce no stack rather than an empty one.
            if (count <= 0) return null;
            return new ItemStack(item, count, meta);
        }

        /**
         * Writes the form that deserialize reads, e.g. id 264, meta 0, counts 1 and 3 become
         * "264:0,1-3".
         */
        public String serialize() {
            return itemId + ":" + meta + "," + minCount + "-" + maxCount;
        }

        /**
         * Accepts shorter forms: "265" gives meta 0 and count 1-1, and "264:2,5" gives meta 2 and
         * count 5-5; any text after a second comma is ignored.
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
                    maxC = counts.length > 1 ? Integer.parseInt(counts[1].trim()) : minC;
                }
                return new LootItem(id, meta, minC, maxC);
            } catch (Exception e) {
                // Any parse failure, such as a non-number or an empty id, is logged and gives
                // null, and callers skip the entry.
                System.err.println("[SCS Airdrop] Failed to parse loot item: " + s);
                return null;
            }
        }
    }

    /**
     * A named, weighted list of loot entries; group copies made in load share the items list of
     * the global set and only change the weight.
     */
    public static class LootSet {
        public final String name;
        public final int weight;
        public final List<LootItem> items;

        public LootSet(String name, int weight, List<LootItem> items) {
            this.name = name;
            this.weight = weight;
            this.items = items;
        }
    }

    // ── Spawn points ──────────────────────────────────────────────────────────

    public static class SpawnPoint {
        public final int x;
        public final int z;
        public final int dimension;

        public SpawnPoint(int x, int z, int dimension) {
            this.x = x;
            this.z = z;
            this.dimension = dimension;
        }
    }

    // ── Group data class ───────────────────────────────────────────────────────

    public static class CapturePayment {
        public final int itemId;
        public final int meta;
        public final int amount;

        public CapturePayment(int itemId, int meta, int amount) {
            this.itemId = itemId;
            this.meta = meta;
            this.amount = amount;
        }

        /**
         * Unlike LootItem.createStack, the amount is fixed with no random range, and an unknown
         * item id gives null.
         */
        public net.minecraft.item.ItemStack createStack() {
            Item item = Item.func_150899_d(itemId);
            if (item == null) return null;
            return new ItemStack(item, amount, meta);
        }
    }

    /**
     * One airdrop type read from a group_<name> category; capturePayment and requireVerifiedClan
     * are not final because load can set them after construction.
     */
    public static class AirdropGroup {
        public final String name;         // Внутреннее ключевое имя
        public final String ruName;       // Отображаемое имя на русском
        public final String ruDrops;      // Описание содержимого аирдропа на русском
        public final String pngIcon;      // Имя файла иконки
        public final int weight;          // Вес для weighted random (чем больше — тем чаще)
        public final int fallTimeTicks;   // Время падения в тиках
        public final int captureTimeTicks;// Время захвата в тиках (заменяет глобальный captureTimeTicks)
        public final int colorRGB;        // Цвет в RGB
        public final List<LootSet> lootSets;
        public final List<SpawnPoint> spawnPoints;
        public CapturePayment capturePayment;
        /** Захват только участниками верифицированных кланов. */
        public boolean requireVerifiedClan;

        public AirdropGroup(String name, String ruName, String ruDrops, String pngIcon,
                            int weight, int fallTimeTicks, int captureTimeTicks, int colorRGB,
                            List<LootSet> lootSets, List<SpawnPoint> spawnPoints, CapturePayment capturePayment) {
            this.name = name;
            this.ruName = ruName;
            this.ruDrops = ruDrops;
            this.pngIcon = pngIcon;
            this.weight = weight;
            this.fallTimeTicks = fallTimeTicks;
            this.captureTimeTicks = captureTimeTicks;
            this.colorRGB = colorRGB;
            this.lootSets = lootSets;
            this.spawnPoints = spawnPoints;
            this.capturePayment = capturePayment;
        }

        /** Получить случайный лут-набор из группы (по весам лут-сетов внутри группы) */
        public LootSet getRandomLootSet(Random rand) {
            // Sums the set weights; sets with weight 0 add nothing and so are never picked.
            int totalWeight = 0;
            for (LootSet s : lootSets) totalWeight += s.weight;
            // An empty list, or one whose weights are all 0, gives null.
            if (totalWeight <= 0) return null;
            // With weights 3 and 1 the total is 4: a roll of 0–2 picks the first set and a roll of
            // 3 picks the second.
            int roll = rand.nextInt(totalWeight);
            int cumulative = 0;
            for (LootSet s : lootSets) {
                cumulative += s.weight;
                if (roll < cumulative) return s;
            }
            // Fallback used only if the loop ends without a pick.
            return lootSets.get(0);
        }

        /** Получить случайную точку спавна */
        public SpawnPoint getRandomSpawnPoint(Random rand) {
            // Groups default to no spawn points, so this gives null unless spawnPoints is set in
            // the config.
            if (spawnPoints.isEmpty()) return null;
            return spawnPoints.get(rand.nextInt(spawnPoints.size()));
        }
    }

    // ── Инициализация ─────────────────────────────────────────────────────────

    public static void init(FMLPreInitializationEvent event) {
        // The file sits in the mod configuration directory passed in the pre-init event.
        config = new Configuration(new java.io.File(event.getModConfigurationDirectory(), "scs_airdrop.cfg"));
        load();
    }

    public static void load() {
        if (config == null) return;
        // Reads the file again, so calling load a second time picks up edits made on disk.
        config.load();
        String c = "general";
        minIntervalMinutes = config.getInt("minIntervalMinutes", c, minIntervalMinutes, 1, 100000, "Минимальный интервал между аирдропами (мин)");
        maxIntervalMinutes = config.getInt("maxIntervalMinutes", c, maxIntervalMinutes, 1, 100000, "Максимальный интервал между аирдропами (мин)");
        dropOnline = config.getInt("dropOnline", c, dropOnline, 0, 10000, "Минимальный онлайн для аирдропа (0 = без проверки)");
        captureRadius = config.getInt("captureRadius", c, captureRadius, 1, 1000, "Радиус захвата (блоки)");
        despawnAfterCaptureMinutes = config.getInt("despawnAfterCaptureMinutes", c, despawnAfterCaptureMinutes, 0, 10000, "Исчезновение после захвата (мин)");
        noTeleportRadius = config.getInt("noTeleportRadius", c, noTeleportRadius, 0, 10000, "Радиус запрета телепорта у ящика");
        noFlyZoneRadius = config.getInt("noFlyZoneRadius", c, noFlyZoneRadius, 0, 10000, "Радиус бесполётной зоны");
        // Read with plain get and no range, so a value outside 0.0–1.0 is not rejected here.
        noFlyChance = config.get(c, "noFlyChance", noFlyChance, "Шанс бесполётной зоны (0.0-1.0)").getDouble(noFlyChance);
        noFlyWarningSeconds = config.getInt("noFlyWarningSeconds", c, noFlyWarningSeconds, 0, 3600, "Секунды до наказания в бесполётной зоне");
        noFlyActivationDelaySeconds = config.getInt("noFlyActivationDelaySeconds", c, noFlyActivationDelaySeconds, 0, 36000, "Задержка активации бесполётной зоны (сек)");
        airdropSpawnY = config.getInt("airdropSpawnY", c, airdropSpawnY, 1, 255, "Высота появления груза");
        discordBackendServer = config.getString("discordBackendServer", c, discordBackendServer, "Адрес бэкенда Discord-оповещений (пусто = выключено)");
        discordApiKey = config.getString("discordApiKey", c, discordApiKey, "Ключ бэкенда Discord-оповещений");

        // Глобальные лут-наборы: категория loot_<имя>, предметы "id:meta,min-max".
        globalLootSets.clear();
        String[] setNames = config.getStringList("lootSets", "loot", new String[]{"basic"}, "Имена лут-наборов (категории loot_<имя>)");
        for (String setName : setNames) {
            // The trimmed name is used both for the category and for the map key; a repeated name
            // replaces the earlier set but keeps its first position.
            String cat = "loot_" + setName.trim();
            List<LootItem> items = new ArrayList<LootItem>();
            for (String line : config.getStringList("items", cat, new String[]{"264:0,1-3", "265:0,4-16"}, "Предметы id:meta,min-max")) {
                LootItem li = LootItem.deserialize(line);
                if (li != null) items.add(li);
            }
            // The "weight" key here belongs to the loot_<name> category and is the default weight
            // for groups that list the set without one.
            int w = config.getInt("weight", cat, 1, 0, 100000, "Вес набора по умолчанию");
            globalLootSets.put(setName.trim(), new LootSet(setName.trim(), w, items));
        }

        // Группы: категория group_<имя>.
        groups.clear();
        // Group order in this list is the order getRandomGroup walks and the order getGroupByName
        // searches.
        String[] groupNames = config.getStringList("groups", "groups", new String[]{"small", "medium", "super"}, "Имена групп аирдропов (категории group_<имя>)");
        for (String gName : groupNames) {
            String name = gName.trim();
            String cat = "group_" + name;
            // The default display name is the key name with the §e formatting code in front of it.
            String ruName = config.getString("ruName", cat, "§e" + name, "Название");
            String ruDrops = config.getString("ruDrops", cat, "", "Описание содержимого");
            String pngIcon = config.getString("pngIcon", cat, name + ".png", "Иконка");
            int weight = config.getInt("weight", cat, 1, 0, 100000, "Вес группы");
            int fall = config.getInt("fallTimeTicks", cat, 600, 1, 72000, "Время падения (тики)");
            // The default comes from the deprecated global captureTimeTicks, which load itself
            // never reads from the file.
            int capture = config.getInt("captureTimeTicks", cat, captureTimeTicks, 1, 72000, "Время захвата (тики)");
            // A bad color string falls back to green through parseColor.
            int color = parseColor(config.getString("color", cat, "#00FF00", "Цвет #RRGGBB"));
            List<LootSet> sets = new ArrayList<LootSet>();
            // Each entry is "name:weight", e.g. "basic:5" gives the basic items with weight 5;
            // "basic" alone, or an unparsable weight, keeps the global set's weight.
            for (String ref : config.getStringList("lootSets", cat, new String[]{"basic:1"}, "Лут-наборы имя:вес")) {
                String[] parts = ref.split(":");
                LootSet base = globalLootSets.get(parts[0].trim());
                // References to loot sets that are not defined in the loot category are skipped
                // without a message.
                if (base == null) continue;
                int w = base.weight;
                try { if (parts.length > 1) w = Integer.parseInt(parts[1].trim()); } catch (NumberFormatException ignored) { }
                sets.add(new LootSet(base.name, w, base.items));
            }
            List<SpawnPoint> points = new ArrayList<SpawnPoint>();
            // Each entry is "x,z,dim", e.g. "100,-200" is read as x 100, z -200 and dimension 0.
            for (String sp : config.getStringList("spawnPoints", cat, new String[0], "Точки спавна x,z,dim")) {
                try {
                    String[] p = sp.split(",");
                    points.add(new SpawnPoint(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                            p.length > 2 ? Integer.parseInt(p[2].trim()) : 0));
                } catch (Exception e) {
                    // A malformed point is logged and skipped, and the rest of the group still
                    // loads.
                    System.err.println("[SCS Airdrop] Failed to parse spawn point: " + sp);
                }
            }
            CapturePayment payment = null;
            String pay = config.getString("capturePayment", cat, "", "Плата за захват id:meta,кол-во (пусто = бесплатно)");
            if (!pay.trim().isEmpty()) {
                LootItem li = LootItem.deserialize(pay);
                // Uses the LootItem parser, so "264:0,3" costs three of item 264 and a text that
                // cannot be parsed leaves the group without a payment.
                if (li != null) payment = new CapturePayment(li.itemId, li.meta, li.minCount);
            }
            AirdropGroup g = new AirdropGroup(name, ruName, ruDrops, pngIcon, weight, fall, capture, color, sets, points, payment);
            g.requireVerifiedClan = config.getBoolean("requireVerifiedClan", cat, false, "Только верифицированные кланы");
            groups.add(g);
        }
        // Writes the file only when reading added missing keys or changed entries, which fills a
        // new file with all the defaults.
        if (config.hasChanged()) config.save();
    }

    // ── Loot & Groups ─────────────────────────────────────────────────────────

    private static int parseColor(String hex) {
        try {
            // Removes every '#' and parses the rest as hex, so "#FF8800" gives 0xFF8800.
            return Integer.parseInt(hex.replace("#", "").trim(), 16);
        } catch (Exception e) {
            return 0x00FF00;
        }
    }

    /**
     * Both return read-only views backed by the live collections, so they show the result of later
     * reloads too.
     */
    public static List<AirdropGroup> getGroups() { return Collections.unmodifiableList(groups); }
    public static Map<String, LootSet> getGlobalLootSets() { return Collections.unmodifiableMap(globalLootSets); }

    /** Получить случайную группу по весам */
    public static AirdropGroup getRandomGroup(Random rand) {
        // Works the same way as AirdropGroup.getRandomLootSet: with weights 5, 3 and 1 the total
        // is 9, and rolls 0–4, 5–7 and 8 pick the groups in that order.
        int totalWeight = 0;
        for (AirdropGroup g : groups) totalWeight += g.weight;
        // No groups, or only groups with weight 0, gives null.
        if (totalWeight <= 0 || groups.isEmpty()) return null;
        int roll = rand.nextInt(totalWeight);
        int cumulative = 0;
        for (AirdropGroup g : groups) {
            cumulative += g.weight;
            if (roll < cumulative) return g;
        }
        // Fallback used only if the loop ends without a pick.
        return groups.get(0);
    }

    /** Найти группу по имени */
    public static AirdropGroup getGroupByName(String name) {
        for (AirdropGroup g : groups) {
            // The match ignores case and the first group in config order wins, e.g. "SMALL" finds
            // the group named small.
            if (g.name.equalsIgnoreCase(name)) return g;
        }
        return null;
    }

    /** Получить русское название группы */
    public static String getGroupRuName(String name) {
        AirdropGroup g = getGroupByName(name);
        // An unknown name is returned as it was given, so callers always have text to show.
        return g != null ? g.ruName : name;
    }

    /** Получить содержимое аирдропа на русском */
    public static String getGroupRuDrops(String name) {
        AirdropGroup g = getGroupByName(name);
        // An unknown name gives an empty description instead of null.
        return g != null ? g.ruDrops : "";
    }
}
