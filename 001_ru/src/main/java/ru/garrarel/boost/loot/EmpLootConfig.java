package ru.garrarel.boost.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.boost.BoostRarity;
import ru.garrarel.boost.BoostType;

/**
 * Separate config for EMP loot, stored as JSON (emp_loot.json).
 * Controls: on/off, boost-vs-items ratio, item lifespan, rarity weights,
 * and an explicit list of vanilla/modded items that may drop (each with its own
 * chance + min/max count). Missing entries are filled with defaults.
 */
public class EmpLootConfig {

    /**
     * One entry of the item-list pool. {@code chance} is the relative weight;
     * the actual drop probability per roll is the ItemDrop's weight divided by
     * the total weight of all item entries.
     */
    public static class ItemDrop {
        public String id = "";       // modid:item like "minecraft:iron_ingot"
        public int meta = 0;
        public int minCount = 1;
        public int maxCount = 1;
        public int chance = 0;       // relative weight; 0 entries are ignored
    }

    /**
     * JSON-serialized form of the whole config. Kept as standalone POJO so
     * Gson can populate fields directly. LinkedHashMap keeps key order stable
     * in the written file. ItemDrop entries keep their array order.
     */
    public static class ConfigData {
        public boolean enabled = true;
        public int itemLifespanTicks = 24000; // 20 минут для предметов
        /**
         * Defaults to 70, so a boost is chosen in 70 of 100 rolls when item drops exist; applyData
         * clamps it to 0..100.
         */
        public int boostChance = 70;
        public LinkedHashMap<String, Integer> rarityChances;
        public LinkedHashMap<String, Integer> itemChances;
        public ArrayList<ItemDrop> itemDrops;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static boolean enabled = true;
    public static int itemLifespanTicks = 24000; // 20 минут
    public static int boostChance = 70;

    private static final Map<BoostRarity, Integer> rarityChances = new EnumMap<BoostRarity, Integer>(BoostRarity.class);
    private static final Map<BoostType, Integer> itemChances = new EnumMap<BoostType, Integer>(BoostType.class);
    private static final List<ItemDrop> itemDrops = new ArrayList<ItemDrop>();

    private static File configFile;

    /**
     * Default rarity weights in BoostRarity declaration order; rarities past the seventh default
     * to 0.
     */
    private static final int[] DEFAULT_RARITY_CHANCE = {50, 25, 12, 7, 4, 1, 1};

    public static void load(FMLPreInitializationEvent event) {
        configFile = new File(event.getModConfigurationDirectory(), "emp_loot.json");
        reload();
    }

    /**
     * Перечитывает emp_loot.json и дописывает недостающие ключи; false, если load ещё не вызывался.
     */
    public static boolean reload() {
        if (configFile == null) return false;
        ConfigData data = readOrCreate();
        applyData(data);
        save(data);
        return true;
    }

    /**
     * Missing or unreadable JSON yields a fresh ConfigData, then every null collection and every
     * missing enum key is filled in, so the result never has null maps or lists.
     */
    private static ConfigData readOrCreate() {
        ConfigData data = null;
        if (configFile.exists()) {
            try {
                FileReader r = new FileReader(configFile);
                try {
                    // Gson returns null for an empty file, which the null check below treats the
                    // same as a missing file.
                    data = GSON.fromJson(r, ConfigData.class);
                } finally {
                    r.close();
                }
            } catch (Exception e) {
                System.out.println("[SCS] Failed to read emp_loot.json, regenerating with defaults.");
                e.printStackTrace();
            }
        }
        if (data == null) {
            data = new ConfigData();
        }

        if (data.rarityChances == null) {
            data.rarityChances = new LinkedHashMap<String, Integer>();
        }
        if (data.itemChances == null) {
            data.itemChances = new LinkedHashMap<String, Integer>();
        }
        if (data.itemDrops == null) {
            data.itemDrops = new ArrayList<ItemDrop>();
            ItemDrop sample = new ItemDrop();
            sample.id = "minecraft:iron_ingot";
            sample.minCount = 1;
            sample.maxCount = 3;
            // The sample entry has chance 0, so applyData drops it and it only shows the format in
            // the written file.
            sample.chance = 0;
            data.itemDrops.add(sample);
        }

        // Fill missing rarity/type entries with defaults so the file is self-healing.
        BoostRarity[] rarities = BoostRarity.values();
        for (int i = 0; i < rarities.length; i++) {
            String key = rarities[i].name();
            if (!data.rarityChances.containsKey(key)) {
                // Index-based so the default weight follows enum order rather than the enum name.
                int def = (i < DEFAULT_RARITY_CHANCE.length) ? DEFAULT_RARITY_CHANCE[i] : 0;
                data.rarityChances.put(key, def);
            }
        }
        for (BoostType t : BoostType.values()) {
            String key = t.name();
            if (!data.itemChances.containsKey(key)) {
                // Every boost type defaults to weight 100, i.e. equal odds among the types allowed
                // for a rarity.
                data.itemChances.put(key, 100);
            }
        }
        return data;
    }

    private static void applyData(ConfigData data) {
        enabled = data.enabled;
        // Negative lifespan becomes 0, which the handler treats as "keep the entity's own
        // lifespan".
        itemLifespanTicks = Math.max(0, data.itemLifespanTicks);
        boostChance = Math.max(0, Math.min(100, data.boostChance));

        itemDrops.clear();
        for (ItemDrop drop : data.itemDrops) {
            if (drop == null || drop.id == null || drop.id.trim().isEmpty()) continue;
            if (drop.chance <= 0) continue;
            // These fixes write back into the ConfigData entry, so a later save stores the
            // corrected counts; e.g. min 0, max 0 becomes 1..1.
            if (drop.minCount < 1) drop.minCount = 1;
            if (drop.maxCount < drop.minCount) drop.maxCount = drop.minCount;
            // Entries whose id does not resolve now are dropped, so rollItemDrop only sees items
            // known at load time.
            if (resolveItem(drop.id) == null) {
                System.out.println("[SCS] emp_loot.json: неизвестный предмет '" + drop.id + "', пропускаю.");
                continue;
            }
            itemDrops.add(drop);
        }

        rarityChances.clear();
        for (Map.Entry<String, Integer> e : data.rarityChances.entrySet()) {
            try {
                // Keys are upper-cased, so "rare" and "RARE" both map; if both appear, the later
                // one in file order wins.
                BoostRarity r = BoostRarity.valueOf(e.getKey().toUpperCase());
                // Weights are clamped to 0..100, so one rarity can never outweigh the others by
                // more than 100 to 1 regardless of the file.
                int v = (e.getValue() == null) ? 0 : Math.max(0, Math.min(100, e.getValue()));
                rarityChances.put(r, v);
            } catch (Exception ex) {
                System.out.println("[SCS] emp_loot.json: unknown rarity '" + e.getKey() + "', skipping.");
            }
        }
        itemChances.clear();
        for (Map.Entry<String, Integer> e : data.itemChances.entrySet()) {
            try {
                BoostType t = BoostType.valueOf(e.getKey().toUpperCase());
                int v = (e.getValue() == null) ? 0 : Math.max(0, Math.min(100, e.getValue()));
                itemChances.put(t, v);
            } catch (Exception ex) {
                System.out.println("[SCS] emp_loot.json: unknown boost type '" + e.getKey() + "', skipping.");
            }
        }
    }

    private static void save(ConfigData data) {
        try {
            FileWriter w = new FileWriter(configFile);
            try {
                GSON.toJson(data, w);
            } finally {
                w.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getRarityChance(BoostRarity rarity) {
        Integer w = rarityChances.get(rarity);
        return (w == null) ? 0 : w.intValue();
    }

    public static int getItemChance(BoostType type) {
        Integer w = itemChances.get(type);
        return (w == null) ? 0 : w.intValue();
    }

    /**
     * Picks a rarity using the current rarity weights. Returns null if all are 0.
     */
    public static BoostRarity pickRandomRarity(Random rand) {
        int total = 0;
        for (BoostRarity r : BoostRarity.values()) {
            total += getRarityChance(r);
        }
        // All weights zero means no rarity can be picked; nextInt would throw on a zero bound.
        if (total <= 0) return null;
        // Cumulative pick: with weights 50,25,12 a roll of 60 passes 50 and stops at 75, picking
        // the second rarity.
        int roll = rand.nextInt(total);
        int acc = 0;
        for (BoostRarity r : BoostRarity.values()) {
            acc += getRarityChance(r);
            if (roll < acc) {
                return r;
            }
        }
        return null;
    }

    /**
     * Picks a random boost type using weights from the config, filtered by
     * the type's allowed-rarity list. Returns null if nothing fits.
     */
    public static BoostType pickRandomTypeForRarity(BoostRarity rarity, Random rand) {
        if (rarity == null) return null;
        java.util.List<BoostType> allowed = new ArrayList<BoostType>();
        int total = 0;
        for (BoostType t : BoostType.values()) {
            if (!t.isRarityAllowed(rarity)) continue;
            int w = getItemChance(t);
            // Types with weight 0 are left out entirely so they can never be reached by the roll.
            if (w <= 0) continue;
            allowed.add(t);
            total += w;
        }
        if (allowed.isEmpty() || total <= 0) return null;
        int roll = rand.nextInt(total);
        int acc = 0;
        for (BoostType t : allowed) {
            acc += getItemChance(t);
            if (roll < acc) {
                return t;
            }
        }
        // Reached only if weights changed between the two loops; falls back to the last allowed
        // type.
        return allowed.get(allowed.size() - 1);
    }

    /**
     * Resolves an item id (e.g. "minecraft:iron_ingot") to the actual Item.
     * Without a colon the "minecraft:" namespace is tried too; finally the id
     * is tried as a numeric registry id.
     */
    public static Item resolveItem(String id) {
        if (id == null) return null;
        String key = id.trim();
        if (key.isEmpty()) return null;
        Object byName = Item.field_150901_e.func_82594_a(key);
        if (byName instanceof Item) {
            return (Item) byName;
        }
        // Bare names like "iron_ingot" get the "minecraft:" namespace; names with a colon are
        // tried once as given.
        if (!key.contains(":")) {
            byName = Item.field_150901_e.func_82594_a("minecraft:" + key);
            if (byName instanceof Item) {
                return (Item) byName;
            }
        }
        try {
            // Last resort for numeric ids; a non-numeric key throws and yields null.
            return Item.func_150899_d(Integer.parseInt(key));
        } catch (Exception ignored) {
            return null;
        }
    }

    /** True if at least one item-list entry is active. */
    public static boolean hasItemDrops() {
        return !itemDrops.isEmpty();
    }

    /**
     * Picks a random ItemStack from the configured item list, weighted by chance,
     * with a random count in [minCount..maxCount]. Returns null if the list is empty
     * or the picked entry resolves to an unknown item.
     */
    public static ItemStack rollItemDrop(Random rand) {
        int total = 0;
        for (ItemDrop drop : itemDrops) {
            total += drop.chance;
        }
        if (total <= 0) return null;
        int roll = rand.nextInt(total);
        int acc = 0;
        ItemDrop picked = null;
        for (ItemDrop drop : itemDrops) {
            acc += drop.chance;
            if (roll < acc) {
                picked = drop;
                break;
            }
        }
        if (picked == null) return null;

        Item item = resolveItem(picked.id);
        if (item == null) return null;
        int count = picked.minCount;
        if (picked.maxCount > picked.minCount) {
            // Inclusive range: min 1, max 3 adds nextInt(3), giving 1, 2 or 3.
            count += rand.nextInt(picked.maxCount - picked.minCount + 1);
        }
        // Negative meta from the file is raised to 0.
        return new ItemStack(item, count, Math.max(0, picked.meta));
    }

    /**
     * Rolls the per-strike drop-count for a region, between region.minDrops and region.maxDrops.
     */
    public static int rollDropCount(EmpLootRegion region, Random rand) {
        int min = Math.max(0, region.minDrops);
        // max is raised to at least min, so a reversed range always returns min; e.g. min 4, max 2
        // gives 4.
        int max = Math.max(min, region.maxDrops);
        if (max == min) return min;
        return min + rand.nextInt(max - min + 1);
    }
}
