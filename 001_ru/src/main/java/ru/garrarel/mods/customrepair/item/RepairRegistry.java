/*
 * Holds the repair rules in static state that is loaded from a JSON file and can be exported back
 * to JSON. The rules are per-item recipes (material items with counts and a repair percent), an
 * optional fallback recipe for ItemGun items, a default armor wear percent and a minimum condition
 * percent. loadConfig writes a sample file when none exists, reads it as UTF-8 and passes the text
 * to loadFromJson, which resets all state before parsing. getRecipe and getWearPercent answer
 * queries against whatever was last loaded.
 */
package ru.garrarel.mods.customrepair.item;

import com.dalmeren.common.guns.ItemGun;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cpw.mods.fml.common.registry.GameRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;

public class RepairRegistry {

    /**
     * One required material and its count; the count is taken from the JSON as given and is not
     * range-checked.
     */
    public static class MaterialEntry {
        public final Item item;
        public final int count;
        public MaterialEntry(Item item, int count) {
            this.item = item;
            this.count = count;
        }
    }

    public static class RepairRecipe {
        public final List<MaterialEntry> materials;
        public final int repairPercent;
        /**
         * A negative value, -1.0 by default, means no per-item wear was configured, so
         * getWearPercent falls through to the armor default or 0.
         */
        public final double wearPercent;
        public RepairRecipe(List<MaterialEntry> materials, int repairPercent) {
            this(materials, repairPercent, -1.0);
        }
        public RepairRecipe(List<MaterialEntry> materials, int repairPercent, double wearPercent) {
            this.materials = materials;
            this.repairPercent = repairPercent;
            this.wearPercent = wearPercent;
        }
    }

    /**
     * Keyed by resolved Item, so two JSON entries naming the same item leave only the later one.
     */
    public static final Map<Item, RepairRecipe> repairMap = new HashMap<Item, RepairRecipe>();
    /**
     * Used by getRecipe only for ItemGun items that have no entry in repairMap; it stays null when
     * the file has no usable gun_default.
     */
    public static RepairRecipe gunDefault = null;

    public static final double DEFAULT_ARMOR_WEAR_PERCENT = 8.0;
    public static double defaultArmorWearPercent = DEFAULT_ARMOR_WEAR_PERCENT;

    public static final int DEFAULT_MIN_CONDITION_PERCENT = 20;
    public static int minConditionPercent = DEFAULT_MIN_CONDITION_PERCENT;

    /**
     * If reading fails, loadFromJson is never called and the previously loaded state stays as it
     * was; the exception is only printed.
     */
    public static void loadConfig(File configFile) {
        if (!configFile.exists()) {
            createDefaultConfig(configFile);
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            int c;
            char[] buf = new char[4096];
            // read returns -1 at end of stream, and the loop stops there.
            while ((c = reader.read(buf)) > 0) {
                sb.append(buf, 0, c);
            }
            loadFromJson(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All state is reset first, so keys missing from the new JSON fall back to the defaults
     * instead of keeping old values, and null or empty input leaves a fully reset registry.
     */
    public static void loadFromJson(String jsonStr) {
        repairMap.clear();
        gunDefault = null;
        defaultArmorWearPercent = DEFAULT_ARMOR_WEAR_PERCENT;
        minConditionPercent = DEFAULT_MIN_CONDITION_PERCENT;
        if (jsonStr == null || jsonStr.isEmpty()) return;
        try {
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(jsonStr).getAsJsonObject();
            if (root.has("gun_default") && root.get("gun_default").isJsonObject()) {
                JsonObject gd = root.getAsJsonObject("gun_default");
                List<MaterialEntry> mats = parseMaterials(gd);
                // gun_default is kept only if at least one of its materials resolved and it has
                // repair_percent; any wear_percent in it is ignored.
                if (!mats.isEmpty() && gd.has("repair_percent")) {
                    gunDefault = new RepairRecipe(mats, gd.get("repair_percent").getAsInt());
                }
            }
            if (root.has("default_armor_wear_percent")) {
                // Negative values are raised to 0, so -5 becomes 0.0, which turns off default
                // armor wear.
                defaultArmorWearPercent = Math.max(0.0, root.get("default_armor_wear_percent").getAsDouble());
            }
            if (root.has("min_condition_percent")) {
                // Clamped to 0..100, so 150 becomes 100 and -10 becomes 0.
                minConditionPercent = Math.max(0, Math.min(100, root.get("min_condition_percent").getAsInt()));
            }
            // This is null when "repairs" is absent, which ends loading with the top-level
            // settings already applied. A non-array value throws and is caught below.
            JsonArray repairs = root.getAsJsonArray("repairs");
            if (repairs == null) return;

            // Any exception inside an entry, for example a missing repair_percent or item_id given
            // as an object, ends the whole loop through the outer catch. Entries already added
            // stay in repairMap.
            for (JsonElement elem : repairs) {
                JsonObject obj = elem.getAsJsonObject();
                String itemIdRaw = jsonAsString(obj, "item_id");
                // repair_percent is read before the item is resolved, so an entry without it
                // aborts loading even when its item would have been skipped.
                int percent = obj.get("repair_percent").getAsInt();
                Item itemObj = resolveItem(itemIdRaw);
                // Entries whose item cannot be resolved, or whose materials all fail to resolve,
                // are skipped silently.
                if (itemObj == null) continue;
                List<MaterialEntry> mats = parseMaterials(obj);
                if (mats.isEmpty()) continue;
                double wear = obj.has("wear_percent") ? obj.get("wear_percent").getAsDouble() : -1.0;
                repairMap.put(itemObj, new RepairRecipe(mats, percent, wear));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A "materials" array takes precedence over the single "material" plus "count" form.
     * Unresolved material ids are dropped, so the result can be shorter than the JSON list or
     * empty.
     */
    private static List<MaterialEntry> parseMaterials(JsonObject obj) {
        List<MaterialEntry> out = new ArrayList<MaterialEntry>();
        if (obj.has("materials") && obj.get("materials").isJsonArray()) {
            for (JsonElement el : obj.getAsJsonArray("materials")) {
                JsonObject mat = el.getAsJsonObject();
                String mid = jsonAsString(mat, "id");
                int mc = mat.get("count").getAsInt();
                Item m = resolveItem(mid);
                if (m == null) continue;
                out.add(new MaterialEntry(m, mc));
            }
        } else if (obj.has("material")) {
            String mid = jsonAsString(obj, "material");
            int mc = obj.get("count").getAsInt();
            Item m = resolveItem(mid);
            if (m != null) out.add(new MaterialEntry(m, mc));
        }
        return out;
    }

    /**
     * Always writes the "materials" array form, even for recipes read from the single-material
     * form. Entry order follows HashMap iteration, and the output is compact, unlike the
     * pretty-printed default file.
     */
    public static String exportToJson() {
        JsonObject root = new JsonObject();
        JsonArray repairs = new JsonArray();
        for (Map.Entry<Item, RepairRecipe> entry : repairMap.entrySet()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("item_id", preferredId(entry.getKey()));
            RepairRecipe r = entry.getValue();
            JsonArray mats = new JsonArray();
            for (MaterialEntry me : r.materials) {
                JsonObject mat = new JsonObject();
                mat.addProperty("id", preferredId(me.item));
                mat.addProperty("count", me.count);
                mats.add(mat);
            }
            obj.add("materials", mats);
            obj.addProperty("repair_percent", r.repairPercent);
            // Only configured wear values are written, so the -1.0 marker never appears in the
            // output.
            if (r.wearPercent >= 0) obj.addProperty("wear_percent", r.wearPercent);
            repairs.add(obj);
        }
        root.add("repairs", repairs);
        root.addProperty("default_armor_wear_percent", defaultArmorWearPercent);
        root.addProperty("min_condition_percent", minConditionPercent);
        if (gunDefault != null) {
            JsonObject gd = new JsonObject();
            JsonArray gdMats = new JsonArray();
            for (MaterialEntry me : gunDefault.materials) {
                JsonObject mat = new JsonObject();
                mat.addProperty("id", preferredId(me.item));
                mat.addProperty("count", me.count);
                gdMats.add(mat);
            }
            gd.add("materials", gdMats);
            gd.addProperty("repair_percent", gunDefault.repairPercent);
            // Wear is not exported for gun_default, matching loadFromJson, which never reads it
            // there.
            root.add("gun_default", gd);
        }
        return new GsonBuilder().create().toJson(root);
    }

    /**
     * Guns with limited durability are excluded first, even when repairMap has an explicit entry
     * for them. After that an explicit entry wins over gunDefault.
     */
    public static RepairRecipe getRecipe(Item item) {
        if (item == null) return null;
        if (isLimitedDurabilityGun(item)) return null;
        RepairRecipe recipe = repairMap.get(item);
        if (recipe != null) return recipe;
        if (gunDefault != null && item instanceof ItemGun) return gunDefault;
        return null;
    }

    /**
     * For example, an item whose entry has wear 12 gets 12; armor with no entry gets
     * defaultArmorWearPercent (8.0 unless configured); an entry with wear 0 gives 0 even for
     * armor.
     */
    public static double getWearPercent(Item item) {
        if (item == null) return 0.0;
        RepairRecipe recipe = repairMap.get(item);
        if (recipe != null && recipe.wearPercent >= 0) return recipe.wearPercent;
        if (item instanceof ItemArmor) return defaultArmorWearPercent;
        return 0.0;
    }

    public static boolean hasWear(Item item) {
        return getWearPercent(item) > 0.0;
    }

    /**
     * A gun with a null type, or a durability of 0 or less, counts as unlimited and can still
     * receive recipes.
     */
    public static boolean isLimitedDurabilityGun(Item item) {
        if (!(item instanceof ItemGun)) return false;
        ItemGun gun = (ItemGun) item;
        return gun.type != null && gun.type.durability > 0;
    }

    /**
     * Accepts either a plain number or "mod:name"; anything else, such as "stick" or "-5", gives
     * null. A digit string too long for int throws NumberFormatException inside parseInt and
     * yields null.
     */
    public static Item resolveItem(String idOrName) {
        if (idOrName == null) return null;
        String s = idOrName.trim();
        if (s.isEmpty()) return null;
        if (s.matches("\\d+")) {
            try { return Item.func_150899_d(Integer.parseInt(s)); }
            catch (NumberFormatException e) { return null; }
        }
        int colon = s.indexOf(':');
        // The colon must be neither first nor last, so ":x" and "x:" are rejected.
        if (colon > 0 && colon < s.length() - 1) {
            String mod = s.substring(0, colon);
            String name = s.substring(colon + 1);
            // For "SCS:juggernaut" the lookups run in this order: findItem("SCS", "juggernaut"),
            // then the full string "SCS:juggernaut", then "scs:juggernaut" with only the mod part
            // lowercased.
            Item it = GameRegistry.findItem(mod, name);
            if (it != null) return it;

            Object obj = Item.field_150901_e.func_82594_a(s);
            if (obj instanceof Item) return (Item) obj;

            obj = Item.field_150901_e.func_82594_a(mod.toLowerCase() + ":" + name);
            if (obj instanceof Item) return (Item) obj;
        }
        return null;
    }

    /**
     * Returns the toString of whatever Item.field_150901_e.func_148750_c gives for the item, or
     * null.
     */
    public static String canonicalName(Item item) {
        if (item == null) return null;
        Object name = Item.field_150901_e.func_148750_c(item);
        return name == null ? null : name.toString();
    }

    /**
     * Falls back to the numeric Item.func_150891_b value as a string, which resolveItem's digit
     * branch reads back.
     */
    private static String preferredId(Item item) {
        String name = canonicalName(item);
        if (name != null && !name.isEmpty()) return name;
        return String.valueOf(Item.func_150891_b(item));
    }

    /**
     * Returns null for a missing key or JSON null. An array or object value makes getAsString
     * throw, and the caller's catch handles it.
     */
    private static String jsonAsString(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        if (el == null || el.isJsonNull()) return null;
        return el.getAsString();
    }

    /**
     * Writes one single-material example and one three-material example with its own wear_percent,
     * plus the current values of the two top-level settings, and no gun_default. A write failure
     * is ignored, and loadConfig's read then fails and prints the error.
     */
    private static void createDefaultConfig(File configFile) {
        try (FileWriter writer = new FileWriter(configFile)) {
            JsonObject root = new JsonObject();
            JsonArray repairs = new JsonArray();

            JsonObject ex1 = new JsonObject();
            ex1.addProperty("item_id", "minecraft:iron_helmet");
            JsonArray ex1Mats = new JsonArray();
            JsonObject ex1m1 = new JsonObject();
            ex1m1.addProperty("id", "minecraft:iron_ingot");
            ex1m1.addProperty("count", 1);
            ex1Mats.add(ex1m1);
            ex1.add("materials", ex1Mats);
            ex1.addProperty("repair_percent", 20);
            repairs.add(ex1);

            JsonObject ex2 = new JsonObject();
            ex2.addProperty("item_id", "SCS:juggernaut");
            JsonArray ex2Mats = new JsonArray();
            JsonObject ex2m1 = new JsonObject();
            ex2m1.addProperty("id", "minecraft:iron_ingot");
            ex2m1.addProperty("count", 4);
            ex2Mats.add(ex2m1);
            JsonObject ex2m2 = new JsonObject();
            ex2m2.addProperty("id", "minecraft:diamond");
            ex2m2.addProperty("count", 2);
            ex2Mats.add(ex2m2);
            JsonObject ex2m3 = new JsonObject();
            ex2m3.addProperty("id", "minecraft:gold_ingot");
            ex2m3.addProperty("count", 1);
            ex2Mats.add(ex2m3);
            ex2.add("materials", ex2Mats);
            ex2.addProperty("repair_percent", 25);
            ex2.addProperty("wear_percent", 12);
            repairs.add(ex2);

            root.add("repairs", repairs);
            root.addProperty("default_armor_wear_percent", defaultArmorWearPercent);
            root.addProperty("min_condition_percent", minConditionPercent);
            writer.write(new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException ignored) {}
    }
}
