/*
 * Holds two separate recipe books in static lists: the general one, used for any npcType other
 * than 1, and the car one, used for npcType 1. Each book is filled from a JSON config file or a
 * JSON string. Item references are resolved to numeric id and metadata on load and turned back
 * into names on export. Every load clears the target lists, reads tabs before recipes, and then
 * repairs the tabs. Recipe lookups are by position, and spacer entries count as positions.
 * MaterialEntry then checks inventory stacks against a recipe's materials, including the owner
 * rules.
 */
package com.briralin.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class CraftRegistry {

    /**
     * The list objects never change, only their contents, so references returned by the getters
     * below see every reload.
     */
    public static final List<CraftRecipe> recipes = new ArrayList<CraftRecipe>();
    public static final List<CraftTab> tabs = new ArrayList<CraftTab>();
    public static final List<CraftRecipe> carRecipes = new ArrayList<CraftRecipe>();
    public static final List<CraftTab> carTabs = new ArrayList<CraftTab>();

    public static List<CraftRecipe> getRecipes() { return recipes; }
    public static List<CraftTab> getTabs() { return tabs; }
    public static List<CraftRecipe> getCarRecipes() { return carRecipes; }
    public static List<CraftTab> getCarTabs() { return carTabs; }

    public static final int GRID_COLUMNS = 9;

    // Ссылка на предмет в JSON: либо числовой id ("264" или "264:0"),
    // либо имя ("minecraft:diamond" или просто "diamond").
    private static final Pattern ID_META_PATTERN =
            Pattern.compile("^(\\d+)(?::(\\d+))?$");
    // Для имён вида "minecraft:name:meta" metadata берётся только из
    // последнего сегмента, если он чисто цифровой.
    private static final Pattern META_TAIL_PATTERN =
            Pattern.compile("\\d+");

    /**
     * Разбирает ссылку на предмет из JSON: числовой ("514", "514:0")
     * или имя ("minecraft:diamond", "diamond"). Возвращает {id, meta}
     * или {@code null}, если предмет не удалось найти ни одним путём.
     */
    private static int[] resolveItemRef(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.isEmpty()) return null;

        // The numeric form is returned as parsed, without a registry check. A digit run beyond int
        // range makes parseInt throw, and the exception goes up to the loader's catch.
        Matcher m = ID_META_PATTERN.matcher(s);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(1));
            int meta = m.group(2) != null ? Integer.parseInt(m.group(2)) : 0;
            return new int[]{id, meta};
        }

        // Имя: последний ':' может отделять хвост metadata,
        // если левее есть ещё один ':' (namespace).
        int meta = 0;
        String name = s;
        int firstColon = s.indexOf(':');
        int lastColon = s.lastIndexOf(':');
        // The tail is split off only when there are two colons, a non-empty namespace and a
        // non-empty tail. Example: "minecraft:wool:14" has first colon at 9 and last at 14, so
        // tail "14" gives meta 14 and name "minecraft:wool". In "diamond:3" both colons are the
        // same one, so the whole string is looked up as a name.
        if (firstColon > 0 && lastColon > firstColon && lastColon < s.length() - 1) {
            String tail = s.substring(lastColon + 1);
            // A non-digit tail such as "mod:item:red" leaves the full string as the name with meta
            // 0.
            if (META_TAIL_PATTERN.matcher(tail).matches()) {
                meta = Integer.parseInt(tail);
                name = s.substring(0, lastColon);
            }
        }

        // Ищем предмет по имени в реестре и берём его числовой id.
        Object obj = Item.field_150901_e.func_82594_a(name);
        if (!(obj instanceof Item)) {
            System.err.println("[CraftMod] Не найден предмет: '" + name
                    + "' (исходная строка: '" + raw + "')");
            return null;
        }
        // The registry hit is turned back into its numeric id, so recipes store only numbers
        // whichever form the JSON used.
        return new int[]{Item.func_150891_b((Item) obj), meta};
    }

    /** Сериализует пару {id, meta} обратно в стабильную строку для конфига. */
    private static String formatItemRef(int id, int meta) {
        // Uses the registered name when there is one, so exported configs stay readable. Otherwise
        // it falls back to the numeric form, which resolveItemRef also accepts.
        Item it = Item.func_150899_d(id);
        if (it != null) {
            Object obj = Item.field_150901_e.func_148750_c(it);
            if (obj instanceof String) {
                String name = (String) obj;
                if (!name.isEmpty()) {
                    // Example: a namespaced name with meta 14 becomes "ns:name:14", which
                    // resolveItemRef splits back into the same name and meta 14.
                    return meta == 0 ? name : name + ":" + meta;
                }
            }
        }
        return meta == 0 ? String.valueOf(id) : id + ":" + meta;
    }

    /** Читает рецепты мастера; если файла нет — сначала пишет пример. */
    public static void loadConfig(File configFile) {
        // The example file is written first and then read back, so the first start still ends up
        // with one tab and one recipe.
        if (!configFile.exists()) createDefaultConfig(configFile);
        loadInto(configFile, recipes, tabs);
    }

    /** Читает рецепты автомеханика; если файла нет — сначала пишет пример. */
    public static void loadCarConfig(File configFile) {
        if (!configFile.exists()) createDefaultCarConfig(configFile);
        loadInto(configFile, carRecipes, carTabs);
    }

    /**
     * Shared by both books; the lists passed in decide which book is replaced.
     */
    private static void loadInto(File configFile, List<CraftRecipe> recipeList, List<CraftTab> tabList) {
        // Clearing first makes a load a full replacement. It also means a failed parse leaves only
        // what was read before the failure.
        recipeList.clear();
        tabList.clear();

        try (Reader reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            // Tabs are read before recipes so that a recipe without "tab" falls back to the first
            // tab in the file.
            readTabsFromRoot(root, tabList);
            JsonArray array = root.getAsJsonArray("recipes");
            if (array == null) {
                ensureAtLeastOneTab(tabList);
                return;
            }
            for (JsonElement elem : array) {
                JsonObject obj = elem.getAsJsonObject();
                // A spacer object is fully handled by addSpacers and has no result or materials to
                // read.
                if (addSpacers(obj, recipeList, tabList)) {
                    continue;
                }

                // A missing "result_id", "result_count" or "materials" key throws here or in the
                // loop below. The catch then ends the whole load, keeping only the earlier
                // recipes.
                String resultIdRaw = obj.get("result_id").getAsString();
                int resultCount = obj.get("result_count").getAsInt();
                int[] rp = resolveItemRef(resultIdRaw);
                if (rp == null) {
                    // An unknown result item drops the whole recipe, while an unknown material
                    // below drops only that material. So a recipe can load with fewer materials
                    // than the file lists.
                    continue;
                }
                int resultId = rp[0], resultMeta = rp[1];
                String tabId = obj.has("tab") ? obj.get("tab").getAsString() : getDefaultTabId(tabList);
                boolean setOwner = obj.has("setowner") && obj.get("setowner").getAsBoolean();
                boolean noCraftOwner = obj.has("nocraftowner") && obj.get("nocraftowner").getAsBoolean();

                List<MaterialEntry> materials = new ArrayList<MaterialEntry>();
                JsonArray matArray = obj.getAsJsonArray("materials");
                for (JsonElement matElem : matArray) {
                    JsonObject matObj = matElem.getAsJsonObject();
                    String matIdRaw = matObj.get("id").getAsString();
                    int matCount = matObj.get("count").getAsInt();
                    boolean matOwner = matObj.has("owner") && matObj.get("owner").getAsBoolean();
                    boolean matIgnDur = matObj.has("ignoredur") && matObj.get("ignoredur").getAsBoolean();
                    // Per-material "nocraftowner" или общий для рецепта "nocraftowner".
                    boolean matNoOwner = noCraftOwner || (matObj.has("nocraftowner") && matObj.get("nocraftowner").getAsBoolean());
                    int[] mp = resolveItemRef(matIdRaw);
                    if (mp == null) {
                        continue;
                    }
                    materials.add(new MaterialEntry(mp[0], mp[1], matCount, matOwner, matIgnDur, matNoOwner));
                }
                recipeList.add(new CraftRecipe(resultId, resultMeta, resultCount, materials, normalizeTabId(tabId), setOwner));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These repairs also run after a caught exception, so even a broken file yields at least
        // one tab and no recipe pointing at an unknown tab.
        ensureAtLeastOneTab(tabList);
        ensureRecipesHaveValidTabs(recipeList, tabList);
    }

    /**
     * The index is a position in the list, spacers included. Any out-of-range value, negative ones
     * too, gives null.
     */
    public static CraftRecipe getById(int index) {
        return (index >= 0 && index < recipes.size()) ? recipes.get(index) : null;
    }

    public static CraftRecipe getCarById(int index) {
        return (index >= 0 && index < carRecipes.size()) ? carRecipes.get(index) : null;
    }

    public static CraftRecipe getById(int index, int npcType) {
        // Only 1 selects the car book; every other value selects the general one.
        return npcType == 1 ? getCarById(index) : getById(index);
    }

    public static java.util.List<CraftRecipe> getRecipesForTab(String tabId) {
        return getRecipesForTab(tabId, 0);
    }

    /**
     * The comparison is exact and case-sensitive. Stored tabs are trimmed at load, so a caller
     * must pass a trimmed id. The result is a new list in file order and includes spacer entries.
     */
    public static java.util.List<CraftRecipe> getRecipesForTab(String tabId, int npcType) {
        List<CraftRecipe> src = npcType == 1 ? carRecipes : recipes;
        java.util.List<CraftRecipe> res = new java.util.ArrayList<>();
        if (tabId == null) return res;
        for (CraftRecipe r : src) {
            if (tabId.equals(r.tab)) {
                res.add(r);
            }
        }
        return res;
    }

    public static java.util.List<CraftRecipe> getRecipesList(int npcType) {
        return npcType == 1 ? carRecipes : recipes;
    }

    public static java.util.List<CraftTab> getTabsList(int npcType) {
        return npcType == 1 ? carTabs : tabs;
    }

    public static int getTabIndexById(String id) {
        return getTabIndexById(id, 0);
    }

    public static int getTabIndexById(String id, int npcType) {
        java.util.List<CraftTab> tl = getTabsList(npcType);
        // Unlike getTabById, this matches the id exactly, without trimming or ignoring case, and
        // gives -1 when nothing matches.
        if (tl == null || tl.isEmpty() || id == null) return -1;
        for (int i = 0; i < tl.size(); i++) {
            if (tl.get(i) != null && id.equals(tl.get(i).id)) return i;
        }
        return -1;
    }

    public static CraftTab getTabById(String tabId) {
        return getTabById(tabId, 0);
    }

    public static CraftTab getTabById(String tabId, int npcType) {
        String norm = normalizeTabId(tabId);
        if (norm == null) return null;
        for (CraftTab t : getTabsList(npcType)) {
            // Both sides are trimmed and compared ignoring case, so " Tools " finds a tab with id
            // "tools".
            if (norm.equalsIgnoreCase(normalizeTabId(t.id))) return t;
        }
        return null;
    }

    public static String getDefaultTabId() {
        return getDefaultTabId(tabs);
    }

    private static String getDefaultTabId(List<CraftTab> tabList) {
        // Once a load has run, ensureAtLeastOneTab keeps the list non-empty, so "default" is
        // returned only before any load.
        return !tabList.isEmpty() ? tabList.get(0).id : "default";
    }

    public static String exportToJson() {
        return exportToJson(recipes, tabs);
    }

    public static String exportCarToJson() {
        return exportToJson(carRecipes, carTabs);
    }

    /**
     * Builds the same shape that loadInto reads: a "tabs" array, then a "recipes" array in list
     * order.
     */
    private static String exportToJson(List<CraftRecipe> sourceRecipes, List<CraftTab> sourceTabs) {
        JsonObject root = new JsonObject();
        JsonArray tabArray = new JsonArray();
        for (CraftTab t : sourceTabs) {
            JsonObject tabObj = new JsonObject();
            tabObj.addProperty("id", t.id);
            tabObj.addProperty("title", t.title);
            tabArray.add(tabObj);
        }
        root.add("tabs", tabArray);

        JsonArray recipeArray = new JsonArray();
        for (CraftRecipe r : sourceRecipes) {
            JsonObject recipeObj = new JsonObject();
            recipeObj.addProperty("tab", r.tab);
            // Each cell spacer becomes its own entry with value 1. A loaded "spacer": 3 therefore
            // exports as three entries that load back to the same three cells.
            if (r.isSpacer()) {
                if (r.isRowBreak()) {
                    recipeObj.addProperty("spacer", "row");
                } else {
                    recipeObj.addProperty("spacer", 1);
                }
                recipeArray.add(recipeObj);
                continue;
            }
            // Only true flags are written, because the loader treats a missing flag as false.
            recipeObj.addProperty("result_id", formatItemRef(r.resultId, r.resultMeta));
            recipeObj.addProperty("result_count", r.resultCount);
            if (r.setOwner) {
                recipeObj.addProperty("setowner", true);
            }

            JsonArray matArray = new JsonArray();
            for (MaterialEntry m : r.materials) {
                matArray.add(createMaterial(formatItemRef(m.id, m.meta), m.count, m.requireOwner, m.ignoreDur, m.forbidOwner));
            }
            recipeObj.add("materials", matArray);
            recipeArray.add(recipeObj);
        }
        root.add("recipes", recipeArray);

        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    public static void loadFromJson(String json) {
        loadFromJsonInto(json, recipes, tabs);
    }

    public static void loadCarFromJson(String json) {
        loadFromJsonInto(json, carRecipes, carTabs);
    }

    /**
     * Same steps as loadInto, but the JSON comes from a string rather than a file. The same rules
     * apply: clear first, tabs before recipes, skip unknown items, repair tabs at the end.
     */
    private static void loadFromJsonInto(String json, List<CraftRecipe> recipeList, List<CraftTab> tabList) {
        recipeList.clear();
        tabList.clear();
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            readTabsFromRoot(root, tabList);
            JsonArray array = root.getAsJsonArray("recipes");
            if (array == null) {
                ensureAtLeastOneTab(tabList);
                return;
            }
            for (JsonElement elem : array) {
                JsonObject obj = elem.getAsJsonObject();
                if (addSpacers(obj, recipeList, tabList)) {
                    continue;
                }

                String resultIdRaw = obj.get("result_id").getAsString();
                int resultCount = obj.get("result_count").getAsInt();
                String tabId = obj.has("tab") ? obj.get("tab").getAsString() : getDefaultTabId(tabList);
                boolean setOwner = obj.has("setowner") && obj.get("setowner").getAsBoolean();
                boolean noCraftOwner = obj.has("nocraftowner") && obj.get("nocraftowner").getAsBoolean();

                int[] resultRef = resolveItemRef(resultIdRaw);
                // The result is checked only after the tab and flags are read; a skipped recipe
                // adds nothing either way.
                if (resultRef == null) continue;
                List<MaterialEntry> materials = new ArrayList<MaterialEntry>();
                for (JsonElement matElem : obj.getAsJsonArray("materials")) {
                    JsonObject matObj = matElem.getAsJsonObject();
                    String matIdRaw = matObj.get("id").getAsString();
                    int matCount = matObj.get("count").getAsInt();
                    boolean matOwner = matObj.has("owner") && matObj.get("owner").getAsBoolean();
                    boolean matIgnDur = matObj.has("ignoredur") && matObj.get("ignoredur").getAsBoolean();
                    boolean matNoOwner = noCraftOwner || (matObj.has("nocraftowner") && matObj.get("nocraftowner").getAsBoolean());
                    int[] matRef = resolveItemRef(matIdRaw);
                    if (matRef == null) continue;
                    materials.add(new MaterialEntry(matRef[0], matRef[1], matCount, matOwner, matIgnDur, matNoOwner));
                }
                recipeList.add(new CraftRecipe(resultRef[0], resultRef[1], resultCount, materials, normalizeTabId(tabId), setOwner));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ensureAtLeastOneTab(tabList);
        ensureRecipesHaveValidTabs(recipeList, tabList);
    }

    private static void ensureAtLeastOneTab(List<CraftTab> tabList) {
        if (tabList.isEmpty()) {
            tabList.add(new CraftTab("default", "Все"));
        }
    }

    /**
     * A recipe whose tab is blank or not among the loaded ids is moved to the first tab. Example:
     * with tabs "default" and "tools", a recipe with tab "armor" is moved to "default". The check
     * is case-sensitive after trimming.
     */
    private static void ensureRecipesHaveValidTabs(List<CraftRecipe> recipeList, List<CraftTab> tabList) {
        Set<String> knownTabs = new HashSet<String>();
        for (CraftTab t : tabList) {
            knownTabs.add(normalizeTabId(t.id));
        }
        String defaultTab = getDefaultTabId(tabList);
        for (int i = 0; i < recipeList.size(); i++) {
            CraftRecipe r = recipeList.get(i);
            String recipeTab = normalizeTabId(r.tab);
            if (recipeTab == null || !knownTabs.contains(recipeTab)) {
                // CraftRecipe fields are final, so the entry is replaced with a copy. The copy
                // keeps the spacer kind and shares the same materials list.
                recipeList.set(i, new CraftRecipe(r.resultId, r.resultMeta, r.resultCount, r.materials, defaultTab, r.setOwner, r.spacer));
            }
        }
    }
    private static void readTabsFromRoot(JsonObject root, List<CraftTab> tabList) {
        JsonArray tabArray = root.getAsJsonArray("tabs");
        if (tabArray == null) {
            return;
        }
        // Entries that are not objects, or whose id is missing or blank, are skipped. A missing
        // title defaults to the raw id. Duplicate ids are all kept, and lookups return the first.
        for (JsonElement elem : tabArray) {
            if (!elem.isJsonObject()) {
                continue;
            }
            JsonObject tabObj = elem.getAsJsonObject();
            if (!tabObj.has("id")) {
                continue;
            }
            String id = tabObj.get("id").getAsString();
            String title = tabObj.has("title") ? tabObj.get("title").getAsString() : id;
            if (id == null || id.trim().isEmpty()) {
                continue;
            }
            // Only the id is trimmed; the title is kept as written.
            tabList.add(new CraftTab(id.trim(), title));
        }
    }

    private static String normalizeTabId(String id) {
        if (id == null) {
            return null;
        }
        String trimmed = id.trim();
        // A blank or whitespace-only id becomes null, which callers treat as having no tab.
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Returns true whenever the object has "spacer", even if it adds nothing, so the caller skips
     * the recipe fields. The spacer's tab is taken as written, or the first tab.
     */
    private static boolean addSpacers(JsonObject obj, List<CraftRecipe> recipeList, List<CraftTab> tabList) {
        if (!obj.has("spacer")) {
            return false;
        }
        String tabId = normalizeTabId(obj.has("tab") ? obj.get("tab").getAsString() : getDefaultTabId(tabList));
        JsonElement value = obj.get("spacer");
        // A JSON null, object or array counts as "1", so any non-primitive value gives one empty
        // cell.
        String raw = (value != null && value.isJsonPrimitive()) ? value.getAsString().trim() : "1";
        // Any of these words, in any case, adds one row break instead of cells.
        if (raw.equalsIgnoreCase("row") || raw.equalsIgnoreCase("br") || raw.equalsIgnoreCase("endl")
                || raw.equalsIgnoreCase("line") || raw.equalsIgnoreCase("next")) {
            recipeList.add(CraftRecipe.makeSpacer(tabId, CraftRecipe.SPACER_BREAK));
            return true;
        }
        int cells;
        if (raw.equalsIgnoreCase("true")) {
            cells = 1;
        } else if (raw.equalsIgnoreCase("false")) {
            cells = 0;
        } else {
            try {
                // Examples: 3 gives three cells, "true" one, "false" none, an unparsable string
                // one. A negative number gives none because the loop never runs.
                cells = Integer.parseInt(raw);
            } catch (NumberFormatException e) {
                cells = 1;
            }
        }
        // A cap of 64 cells keeps a large number from filling the list.
        if (cells > 64) {
            cells = 64;
        }
        for (int i = 0; i < cells; i++) {
            recipeList.add(CraftRecipe.makeSpacer(tabId, CraftRecipe.SPACER_CELL));
        }
        return true;
    }


    private static void createDefaultConfig(File configFile) {
        JsonArray materials = new JsonArray();
        materials.add(createMaterial("minecraft:log", 8, false, false, false));
        writeDefault(configFile, "default", "Крафт", "minecraft:chest", materials);
    }

    private static void createDefaultCarConfig(File configFile) {
        JsonArray materials = new JsonArray();
        materials.add(createMaterial("minecraft:iron_ingot", 4, false, false, false));
        writeDefault(configFile, "cars", "Автомобили", "minecraft:anvil", materials);
    }

    /** Пример конфига: одна вкладка и один рецепт. */
    private static void writeDefault(File configFile, String tabId, String tabTitle, String resultId, JsonArray materials) {
        JsonObject root = new JsonObject();
        JsonArray tabArray = new JsonArray();
        JsonObject tab = new JsonObject();
        tab.addProperty("id", tabId);
        tab.addProperty("title", tabTitle);
        tabArray.add(tab);
        root.add("tabs", tabArray);
        JsonArray recipeArray = new JsonArray();
        JsonObject recipe = new JsonObject();
        recipe.addProperty("tab", tabId);
        recipe.addProperty("result_id", resultId);
        recipe.addProperty("result_count", 1);
        recipe.add("materials", materials);
        recipeArray.add(recipe);
        root.add("recipes", recipeArray);
        // The parent directory may not exist yet on first start. If writing still fails, the
        // following read fails too and the load ends with only the default tab.
        configFile.getParentFile().mkdirs();
        try (java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(configFile), StandardCharsets.UTF_8)) {
            w.write(new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags are written only when true, to match the reader's false default.
     */
    private static JsonObject createMaterial(String id, int count, boolean owner, boolean ignoreDur, boolean forbidOwner) {
        JsonObject material = new JsonObject();
        material.addProperty("id", id);
        material.addProperty("count", count);
        if (owner) {
            material.addProperty("owner", true);
        }
        if (ignoreDur) {
            material.addProperty("ignoredur", true);
        }
        if (forbidOwner) {
            material.addProperty("nocraftowner", true);
        }
        return material;
    }

    /**
     * Вкладка крафта из JSON-массива {@code "tabs"}. Если вкладок нет,
     * создаётся единственная «default».
     */
    public static class CraftTab {
        /**
         * Ids from JSON are trimmed when read, and blank ids never get here from readTabsFromRoot.
         */
        public final String id;
        public final String title;

        public CraftTab(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static class CraftRecipe {
        public final int resultId;
        public final int resultMeta;
        public final int resultCount;
        public final List<MaterialEntry> materials;
        /**
         * Trimmed at load and always one of the book's tab ids once ensureRecipesHaveValidTabs has
         * run.
         */
        public final String tab;
        /** Флаг {@code "setowner"} из конфига рецепта. */
        public final boolean setOwner;
        /**
         * Если {@code spacer != SPACER_NONE}, запись — разделитель вкладки:
         * пустая ячейка или перенос строки. {@code resultCount} = 0,
         * {@code materials} пустые.
         */
        public final int spacer;
        /**
         * Spacer kinds: NONE marks a real recipe, CELL one empty grid cell, BREAK a jump to the
         * next row.
         */
        public static final int SPACER_NONE = 0;
        public static final int SPACER_CELL = 1;
        public static final int SPACER_BREAK = 2;

        public CraftRecipe(int ri, int rm, int rc, List<MaterialEntry> m, String t) {
            this(ri, rm, rc, m, t, false);
        }

        public CraftRecipe(int ri, int rm, int rc, List<MaterialEntry> m, String t, boolean so) {
            this(ri, rm, rc, m, t, so, SPACER_NONE);
        }

        public CraftRecipe(int ri, int rm, int rc, List<MaterialEntry> m, String t, boolean so, int sp) {
            resultId = ri;
            resultMeta = rm;
            resultCount = rc;
            // The list is stored as given, not copied, so any change to it shows in every recipe
            // that shares it.
            materials = m;
            tab = t;
            setOwner = so;
            spacer = sp;
        }

        public static CraftRecipe makeSpacer(String tab, int kind) {
            // Spacers have id 0 and count 0, so code that walks a tab should test isSpacer before
            // building stacks.
            return new CraftRecipe(0, 0, 0, new ArrayList<MaterialEntry>(), tab, false, kind);
        }

        public boolean isSpacer() { return spacer != SPACER_NONE; }
        public boolean isRowBreak() { return spacer == SPACER_BREAK; }

        public ItemStack getResultStack() {
            Item item = Item.func_150899_d(resultId);
            // Returns null when the id has no registered item, for example a numeric id that was
            // never checked on load.
            return item == null ? null : new ItemStack(item, resultCount, resultMeta);
        }
    }

    public static class MaterialEntry {
        public final int id;
        public final int meta;
        public final int count;
        /** true — NBT owner предмета должен быть пустым или совпадать с игроком */
        public final boolean requireOwner;
        /** true — для повреждаемых предметов metadata (урон) не сравнивается */
        public final boolean ignoreDur;
        /** true — не подходит предмет, у которого NBT owner совпадает с игроком */
        public final boolean forbidOwner;

        public MaterialEntry(int id, int meta, int count) {
            this(id, meta, count, false, false, false);
        }

        public MaterialEntry(int id, int meta, int count, boolean requireOwner) {
            this(id, meta, count, requireOwner, false, false);
        }

        public MaterialEntry(int id, int meta, int count, boolean requireOwner, boolean ignoreDur) {
            this(id, meta, count, requireOwner, ignoreDur, false);
        }

        public MaterialEntry(int id, int meta, int count, boolean requireOwner, boolean ignoreDur, boolean forbidOwner) {
            this.id = id;
            this.meta = meta;
            this.count = count;
            this.requireOwner = requireOwner;
            this.ignoreDur = ignoreDur;
            this.forbidOwner = forbidOwner;
        }

        public ItemStack getStack() {
            Item item = Item.func_150899_d(id);
            return item == null ? null : new ItemStack(item, count, meta);
        }

        /**
         * Compares only item id and metadata; stack size is not checked here.
         */
        public boolean matches(ItemStack s) {
            if (s == null || s.func_77973_b() == null) return false;
            if (Item.func_150891_b(s.func_77973_b()) != id) return false;
            if (ignoreDur) {
                // Для повреждаемых предметов игнорируем урон; для прочих — как обычно.
                if (s.func_77984_f()) return true;
                // With ignoreDur set, a non-damageable item still has to match the metadata
                // exactly.
                return s.func_77960_j() == meta;
            }
            return s.func_77960_j() == meta;
        }

        /**
         * Проверяет, подходит ли стак {@code s} для крафта игроком {@code playerName} с учётом запрета/требования владельца.
         */
        public boolean ownerOk(ItemStack s, String playerName) {
            // With neither flag set, any stack passes, even null.
            if (!requireOwner && !forbidOwner) return true;
            if (s == null) return false;
            NBTTagCompound nbt = s.func_77978_p();
            // A missing tag or no NBT counts as an empty owner.
            String owner = (nbt != null && nbt.func_74764_b("owner")) ? nbt.func_74779_i("owner") : "";
            // With both flags set, the player's own items are rejected here and other owners fail
            // below, so only unowned stacks pass. Example: owner "Bob" and player "Bob" is
            // rejected; owner "" passes.
            if (forbidOwner && !owner.isEmpty() && owner.equals(playerName)) return false;
            if (!requireOwner) return true;
            return owner.isEmpty() || owner.equals(playerName);
        }

        public boolean matches(ItemStack s, String playerName) {
            return matches(s) && ownerOk(s, playerName);
        }
    }
}
