/*
 * Stores each trader as a readable key=value text file in a traders folder under the working
 * directory, and rebuilds or updates trader data from those files. saveConfig writes the settings,
 * route points, currencies and trade slots of a TraderData. Loading always goes through
 * readProperties, which flattens the file into an ordered map and numbers the repeated "item" and
 * "movementspos" lines, and then through applyConfig, which copies the keys it finds onto the
 * trader. init must run first, because every save, load and listing call returns early while the
 * folder field is null. Currency balances are read through CurrencyConfigManager while applying,
 * so that manager has to be reloaded before a bulk reload.
 */
package ru.garrarel.mods.npcmod.trader.server.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;

/**
 * Менеджер конфигурационных файлов для торговцев
 *
 * Папка: config/traders/
 * Каждый торговец → {ИмяТорговца}.cfg
 *
 * ВАЖНО: баланс валют НЕ хранится в конфигах торговцев.
 * Баланс читается напрямую через CurrencyConfigManager
 * из глобального файла currencies.cfg.
 */
public class TraderConfigManager {

    /**
     * Set only by init; while it is null, saving does nothing, loads return false or null and the
     * name list is empty.
     */
    private static File configDir;

    public static void init(World world) {
        // A relative path, so the folder resolves against the process working directory; the world
        // argument is not used to locate it.
        File serverRoot = new File(".");
        configDir = new File(serverRoot, "config" + File.separator + "traders");

        if (!configDir.exists()) {
            configDir.mkdirs();
        }
    }

    // ==================== УТИЛИТЫ: ПРЕДМЕТ ====================

    /**
     * Найти предмет по имени или числовому ID
     * @param itemName имя предмета (namespace:path) или числовой ID
     * @return Item или null если не найден
     */
    private static Item resolveItem(String itemName) {
        // Null or empty input returns null at once, so callers treat it like any unknown item.
        if (itemName == null || itemName.isEmpty()) return null;

        // Попробовать как строковое имя (namespace:path)
        Item item = (Item) Item.field_150901_e.func_82594_a(itemName);
        // The name lookup runs first, so a numeric string such as "7474" is only parsed as a
        // number after no item is found under that exact name.
        if (item != null) return item;

        // Попробовать как числовой ID
        try {
            // trim() lets " 7474" parse; text that is not an integer falls into the catch and the
            // method returns null.
            int numericId = Integer.parseInt(itemName.trim());
            item = Item.func_150899_d(numericId);
            if (item != null) return item;
        } catch (NumberFormatException e) {
            // Не число
        }

        return null;
    }

    /**
     * Получить читаемое имя предмета
     * Возвращает строку вида "namespace:itemname" для предметов из регистра,
     * или числовой ID для предметов без регистрации
     */
    private static String getItemName(Item item) {
        // The registry name is preferred because resolveItem tries the name first when reading it
        // back.
        String name = Item.field_150901_e.func_148750_c(item);
        if (name != null) return name;

        // Fallback — числовой ID
        int id = Item.func_150891_b(item);
        // A positive id is written as plain digits, which resolveItem reads through its numeric
        // branch; an id of zero or below is written as the fixed text instead.
        return id > 0 ? String.valueOf(id) : "minecraft:unknown";
    }

    // ==================== СОХРАНЕНИЕ ====================

    public static void saveConfig(TraderData data) {
        // Nothing is written before init has set the folder.
        if (configDir == null || data == null) return;

        // The file name comes from the cleaned trader name, so renaming a trader makes later saves
        // and loads use a different file and leaves the old one in place.
        String safeName = sanitizeFileName(data.getName());
        File file = new File(configDir, safeName + ".cfg");

        // FileWriter without the append flag replaces the whole file on each save; if an exception
        // happens midway, the file keeps only the lines written so far.
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {

            // Заголовок
            pw.println("# ===================================");
            pw.println("# Конфигурация торговца: " + data.getName());
            pw.println("# UUID: " + data.getUUID());
            pw.println("# ===================================");
            pw.println("# Полный редактор NPC. Применить: /trader reloadcfg");
            pw.println("# ID предметов: строковые (modid:name) или числовые (7474)");
            pw.println();

            // Основные настройки
            pw.println("# --- Основные настройки ---");
            // Plain key=value lines written here are read back by applyConfig under the same key
            // names.
            pw.println("name=" + data.getName());
            pw.println("skin=" + data.getSkinName());
            pw.println("uuid=" + data.getUUID());
            pw.println("ignoreDamage=" + data.ignoreDamage);
            pw.println("ignoreNBT=" + data.ignoreNBT);
            pw.println("pageCount=" + data.pageCount);
            pw.println();

            // Перемещение (движение по точкам)
            pw.println("# --- Перемещение ---");
            pw.println("# movement=false — торговец стоит на месте (по умолчанию).");
            pw.println("# movement=true — кочует по точкам movementspos по порядку, циклом.");
            pw.println("# movementtime — сколько секунд стоять на каждой точке.");
            pw.println("# movementspos = x, y, z — точка маршрута. Измерение не меняется.");
            pw.println("# Нужно минимум 2 точки, иначе перемещение не включится.");
            pw.println("movement=" + data.movement);
            pw.println("movementtime=" + data.movementTime);
            // Each point becomes a separate "movementspos" line; readProperties numbers them in
            // file order, so the route order survives a save and reload.
            for (double[] p : data.movementPositions) {
                pw.println("movementspos = " + trimNum(p[0]) + ", "
                        + trimNum(p[1]) + ", " + trimNum(p[2]));
            }
            pw.println();

            // Валюты
            pw.println("# --- Валюты ---");
            pw.println("# Неограниченное количество валют. Первые 3 видны в GUI, остальные — скрытые.");
            pw.println("# Формат: currency.ИНДЕКС.item=id_предмета");
            pw.println("#         currency.ИНДЕКС.damage=0");
            pw.println("# Баланс хранится в currencies.cfg (глобальный пул).");
            pw.println("# Индекс валюты используется в товарах (валюта_покупки, валюта_продажи).");
            pw.println();
            // Indices are written in list order, and an empty entry becomes only a comment, so on
            // reload that index comes back as an empty gap up to the highest index that has an
            // item line.
            for (int i = 0; i < data.getCurrencyCount(); i++) {
                ItemStack cur = data.getCurrency(i);
                if (cur != null) {
                    pw.println("currency." + i + ".item=" + getItemName(cur.func_77973_b()));
                    pw.println("currency." + i + ".damage=" + cur.func_77960_j());
                    // The balance goes out as a comment line, which readProperties skips, so it is
                    // never read from this file; applyConfig asks CurrencyConfigManager for it
                    // instead.
                    pw.println("# currency." + i + ".balance=" + data.getCurrencyAmount(i) + " (из currencies.cfg)");
                    if (cur.func_77942_o()) {
                        // NBT text is written after the item and damage lines and read back by
                        // applyNbt; if it fails to parse, the currency still loads without it.
                        pw.println("currency." + i + ".nbt=" + cur.func_77978_p().toString());
                    }
                } else {
                    pw.println("# currency." + i + " = не установлена");
                }
            }
            pw.println();

            // Товары
            pw.println("# --- Товары ---");
            pw.println("# Формат: item = id_предмета, кол-во, damage, цена_покупки, валюта_покупки, цена_продажи, валюта_продажи, текущее_кол-во");
            pw.println("# ID: строковый (dalmeren:barret) или числовой (7474)");
            pw.println("# Валюта_покупки/продажи = индекс из секции валют выше (0, 1, 2, 3, ...)");
            pw.println("# Пример: item = dalmeren:RPG, 1, 0, 500, 0, 250, 0, 10000");
            pw.println("# Пример: item = 7474, 1, 0, 500, 3, 250, 4, 10000");
            pw.println("# Пример с NBT: item = dalmeren:RPG, 1, 0, 500, 0, 250, 0, 10000, {nbt:data}");
            pw.println();

            // Сохраняем слоты как item = ...
            List<Integer> sortedKeys = new ArrayList<Integer>(data.slots.keySet());
            Collections.sort(sortedKeys);
            for (int key : sortedKeys) {
                TraderData.TradeSlot slot = data.slots.get(key);
                // Empty slots write no line and do not take up a position on reload.
                if (slot == null || slot.product == null) continue;

                String itemName = getItemName(slot.product.func_77973_b());
                StringBuilder sb = new StringBuilder();
                sb.append("item = ").append(itemName);
                // Field order here must match the indices read in applyNewFormatSlots: name,
                // count, damage, buy price, buy currency, sell price, sell currency, stock.
                sb.append(", ").append(slot.product.field_77994_a);
                sb.append(", ").append(slot.product.func_77960_j());
                sb.append(", ").append(slot.buyPrice);
                sb.append(", ").append(slot.buyCurrencySlot);
                sb.append(", ").append(slot.sellPrice);
                sb.append(", ").append(slot.sellCurrencySlot);
                sb.append(", ").append(slot.currentItems);

                // NBT is appended last because the reader splits the line at the first '{' and
                // treats everything after it as NBT.
                if (slot.product.func_77942_o()) {
                    sb.append(", ").append(slot.product.func_77978_p().toString());
                }

                pw.println(sb.toString());
            }

        } catch (Exception e) {
            // Errors are only logged; the caller gets no signal that the file was not written.
            System.err.println("[NPC Trader] Ошибка сохранения конфига для " + data.getName());
            e.printStackTrace();
        }
    }

    /** Координата без хвостового ".0": 75.0 → "75", 75.5 → "75.5" */
    private static String trimNum(double v) {
        // The infinity check keeps infinite values out of the long cast; NaN fails the equality
        // and is printed as "NaN". For 75.0 the long branch gives "75", for 75.5 the double branch
        // gives "75.5".
        return (v == Math.floor(v) && !Double.isInfinite(v))
                ? String.valueOf((long) v) : String.valueOf(v);
    }

    // ==================== ЗАГРУЗКА В СУЩЕСТВУЮЩЕГО ====================

    /**
     * Загрузить конфиг и применить к существующему TraderData
     * @return true если конфиг успешно загружен
     */
    public static boolean loadConfig(TraderData data) {
        // Looks for the file under the trader's current cleaned name; a missing file returns false
        // and leaves the trader unchanged.
        if (configDir == null || data == null) return false;

        String safeName = sanitizeFileName(data.getName());
        File file = new File(configDir, safeName + ".cfg");
        if (!file.exists()) return false;

        try {
            // A read error or a runtime error while applying is caught below; keys applied before
            // the failure stay on the trader.
            Map<String, String> props = readProperties(file);
            applyConfig(data, props);
            return true;
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка загрузки конфига для " + data.getName());
            e.printStackTrace();
            return false;
        }
    }

    // ==================== СОЗДАНИЕ ИЗ КОНФИГА ====================

    /**
     * Создать нового торговца из конфиг-файла
     * @return TraderData или null если файл не найден/битый
     */
    public static TraderData loadFromConfig(String configName) {
        // Unlike loadConfig, the name comes from the caller, so any listed config can be turned
        // into a new trader.
        if (configDir == null) return null;

        String safeName = sanitizeFileName(configName);
        File file = new File(configDir, safeName + ".cfg");
        if (!file.exists()) return null;

        try {
            Map<String, String> props = readProperties(file);
            // With no uuid key a random one is made, which stays only in memory until the trader
            // is saved again.
            String uuid = props.containsKey("uuid") ? props.get("uuid") : UUID.randomUUID().toString();
            // Fields that the file does not name keep whatever TraderData gives a new instance.
            TraderData data = new TraderData(uuid);
            applyConfig(data, props);
            return data;
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка загрузки конфига: " + configName);
            e.printStackTrace();
            return null;
        }
    }

    // ==================== УТИЛИТЫ ====================

    /** Получить список всех доступных конфигов */
    public static List<String> getConfigNames() {
        List<String> names = new ArrayList<String>();
        if (configDir == null || !configDir.exists()) return names;

        // currencies.cfg is filtered out by name in case it sits in this folder, so it never shows
        // up as a trader.
        File[] files = configDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".cfg") && !name.equals("currencies.cfg");
            }
        });

        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                // Removes the four characters of ".cfg", so "Bob.cfg" is listed as "Bob".
                names.add(name.substring(0, name.length() - 4));
            }
        }
        return names;
    }

    /** Сохранить ВСЕ конфиги */
    public static int saveAllConfigs() {
        int count = 0;
        // The count is the number of traders attempted; a save that fails inside saveConfig is
        // still counted.
        for (TraderData data : TraderDataManager.getAllTraders()) {
            saveConfig(data);
            count++;
        }
        return count;
    }

    /** Перезагрузить ВСЕ конфиги из файлов (/trader reloadcfg) */
    public static int reloadAllConfigs() {
        // Сначала — свежие балансы из currencies.cfg
        CurrencyConfigManager.reload();
        int count = 0;
        for (TraderData data : TraderDataManager.getAllTraders()) {
            // Only traders whose file exists and applies without an exception are counted.
            if (loadConfig(data)) {
                count++;
            }
        }
        // Persisting is skipped when no config applied, so a reload with no matching files writes
        // nothing.
        if (count > 0) {
            TraderDataManager.markDirty();
            TraderDataManager.saveNow();
        }
        return count;
    }

    // ==================== ВНУТРЕННИЕ МЕТОДЫ ====================

    private static Map<String, String> readProperties(File file) throws IOException {
        // LinkedHashMap keeps file order, which the key scans in applyConfig walk through; for any
        // other key repeated in the file the last value wins.
        Map<String, String> props = new LinkedHashMap<String, String>();
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;

        int itemIndex = 0;
        int posIndex = 0; // упорядоченные точки movementspos → posIndex 0..N-1
        while ((line = br.readLine()) != null) {
            line = line.trim();
            // Trimming first means indented comments and blank lines are skipped as well.
            if (line.isEmpty() || line.startsWith("#")) continue;

            int eq = line.indexOf('=');
            // A line without '=' or starting with '=' is dropped; only the first '=' splits, so a
            // value may contain further '=' signs.
            if (eq <= 0) continue;

            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();

            // Repeated keys would overwrite each other, so each "item" and "movementspos" line
            // gets its own numbered key: the third item line becomes "item.2".
            if (key.equals("item")) {
                props.put("item." + itemIndex, value);
                itemIndex++;
            } else if (key.equals("movementspos")) {
                props.put("movementspos." + posIndex, value);
                posIndex++;
            } else {
                props.put(key, value);
            }
        }
        br.close();

        // The count keys are added only when such lines exist; applyConfig uses "_itemCount" to
        // choose the new slot format and applyMovementConfig returns early without
        // "_movementsposCount".
        if (itemIndex > 0) {
            props.put("_itemCount", String.valueOf(itemIndex));
        }
        if (posIndex > 0) {
            props.put("_movementsposCount", String.valueOf(posIndex));
        }

        return props;
    }

    /**
     * Each setting changes the trader only if its key is present, so a file that lists a few keys
     * leaves the other fields as they were.
     */
    private static void applyConfig(TraderData data, Map<String, String> props) {
        if (props.containsKey("name")) {
            data.setName(props.get("name"));
        }
        if (props.containsKey("skin")) {
            data.setSkinName(props.get("skin"));
        }

        if (props.containsKey("ignoreDamage")) {
            data.ignoreDamage = Boolean.parseBoolean(props.get("ignoreDamage"));
        }
        if (props.containsKey("ignoreNBT")) {
            data.ignoreNBT = Boolean.parseBoolean(props.get("ignoreNBT"));
        }
        if (props.containsKey("pageCount")) {
            try {
                // Values below 1 are raised to 1 and non-numbers are ignored; the slots step at
                // the end can raise this further.
                data.pageCount = Math.max(1, Integer.parseInt(props.get("pageCount")));
            } catch (NumberFormatException ignored) { }
        }

        // Перемещение (движение по точкам). Если точки заданы, они заменяют
        // весь текущий маршрут.
        applyMovementConfig(data, props);

        // Валюты (currency.НОМЕР.item=...)
        int maxCurrencyIndex = -1;
        // The highest currency index decides the list size; an index part that is not a number is
        // skipped.
        for (String key : props.keySet()) {
            if (key.startsWith("currency.") && key.endsWith(".item")) {
                try {
                    String indexStr = key.substring("currency.".length(), key.length() - ".item".length());
                    int idx = Integer.parseInt(indexStr);
                    if (idx > maxCurrencyIndex) maxCurrencyIndex = idx;
                } catch (NumberFormatException ignored) { }
            }
        }

        // Without any currency.N.item key the trader's current currencies stay as they are.
        if (maxCurrencyIndex >= 0) {
            data.currencies.clear();
            data.currencyAmounts.clear();
            // Both lists are padded to the same length: with currency.0 and currency.4 present,
            // size is 5 and indices 1 to 3 stay null with the fixed amount.
            for (int i = 0; i <= maxCurrencyIndex; i++) {
                data.currencies.add(null);
                data.currencyAmounts.add(3211233);
            }
            for (int i = 0; i <= maxCurrencyIndex; i++) {
                String currItemKey = "currency." + i + ".item";
                if (props.containsKey(currItemKey)) {
                    String itemName = props.get(currItemKey);
                    Item item = resolveItem(itemName);
                    // An item name that cannot be resolved leaves that index null, while the other
                    // indices still load.
                    if (item != null) {
                        int damage = 0;
                        try {
                            // A missing or non-numeric damage value leaves damage at 0.
                            if (props.containsKey("currency." + i + ".damage")) {
                                damage = Integer.parseInt(props.get("currency." + i + ".damage"));
                            }
                        } catch (NumberFormatException ignored) { }
                        ItemStack currStack = new ItemStack(item, 1, damage);
                        applyNbt(currStack, props.get("currency." + i + ".nbt"), "валюты " + i);
                        data.currencies.set(i, currStack);
                        // Баланс читаем напрямую из глобального пула (currencies.cfg)
                        data.setCurrencyAmount(i, CurrencyConfigManager.getBalance(data.getCurrency(i)));
                    }
                }
            }
        }

        // Гарантировать минимум 3 валюты
        data.ensureMinCurrencies(3);

        // Товары — два формата:
        // Новый: item = пред, кол-во, dmg, buyPrice, buyCur, sellPrice, sellCur, currentItems[, {nbt}]
        // Старый: slot.N.item = пред, slot.N.damage = ..., и т.д. (обратная совместимость)
        boolean hasNewFormat = props.containsKey("_itemCount");
        // Old-format keys are checked but only used when no "item" line exists; a file with both
        // formats loads only the new one.
        boolean hasOldFormat = false;
        for (String key : props.keySet()) {
            if (key.startsWith("slot.") && key.contains(".item")) {
                hasOldFormat = true;
                break;
            }
        }

        if (hasNewFormat) {
            applyNewFormatSlots(data, props);
        } else if (hasOldFormat) {
            applyOldFormatSlots(data, props);
        }

        // Синхронизировать pageCount
        int maxSlot = 0;
        // With no slots, maxSlot stays 0 and at least one page is kept.
        for (int idx : data.slots.keySet()) {
            if (idx > maxSlot) maxSlot = idx;
        }
        // Sixteen slots to a page: slot 20 needs 20/16+1 = 2 pages, slot 15 needs 1, and a larger
        // saved pageCount is kept.
        data.pageCount = Math.max(data.pageCount, maxSlot / 16 + 1);
    }

    /**
     * Перемещение: тумблер movement + шаг movementtime + упорядоченные точки.
     * Сбрасывает движение с текущей точки ТОЛЬКО если маршрут реально изменился.
     */
    private static void applyMovementConfig(TraderData data, Map<String, String> props) {
        // The toggle is set on its own; parseBoolean turns anything other than "true", ignoring
        // case, into false.
        if (props.containsKey("movement")) {
            data.movement = Boolean.parseBoolean(props.get("movement"));
        }
        if (props.containsKey("movementtime")) {
            try {
                // Negative values are raised to 0; a bad value is logged and the old time is kept.
                data.movementTime = Math.max(0, Integer.parseInt(props.get("movementtime").trim()));
            } catch (NumberFormatException e) {
                System.err.println("[NPC Trader] movementtime не число: " + props.get("movementtime"));
            }
        }
        // Without any point lines the current route is kept, and the toggle and time above still
        // apply.
        if (!props.containsKey("_movementsposCount")) return;

        int count = Integer.parseInt(props.get("_movementsposCount"));
        List<double[]> parsed = new ArrayList<double[]>();
        for (int i = 0; i < count; i++) {
            String raw = props.get("movementspos." + i);
            if (raw == null) continue;
            // Commas, semicolons and whitespace all separate numbers, so "75, 64; 120.5" gives 75,
            // 64 and 120.5; parts after the third are ignored.
            String[] parts = raw.split("[,;\\s]+");
            if (parts.length < 3) {
                System.err.println("[NPC Trader] movementspos нужно 3 числа: " + raw);
                continue;
            }
            try {
                parsed.add(new double[]{
                        Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()),
                        Double.parseDouble(parts[2].trim())});
            } catch (NumberFormatException e) {
                System.err.println("[NPC Trader] movementspos не разобран: " + raw);
            }
        }

        // The route and its progress are reset only when the parsed list differs; a reload with
        // the same points keeps the trader where it is. If every point line fails to parse, the
        // route becomes an empty list.
        if (!samePositions(data.movementPositions, parsed)) {
            data.movementPositions = parsed;
            // Сбрасываем движение: маршрут изменился
            data.movementIndex = 0;
            data.movementNextAtMs = 0L;
        }
    }

    /**
     * Exact element-wise double comparison, in order: the same points in another order count as a
     * change.
     */
    private static boolean samePositions(List<double[]> a, List<double[]> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            double[] x = a.get(i), y = b.get(i);
            if (x[0] != y[0] || x[1] != y[1] || x[2] != y[2]) return false;
        }
        return true;
    }

    /**
     * Применить слоты из новосохраняемого формата:
     * item = id_предмета, кол-во, damage, buyPrice, buyCurrency, sellPrice, sellCurrency, currentItems[,{nbt}]
     * item = 7474, 1, 0, 500, 3, 250, 4, 10000
     * item = dalmeren:barret, 1, 0, 500, 3, 250, 4, 10000, {NotasMagazines:1, Ammo:10}
     */
    private static void applyNewFormatSlots(TraderData data, Map<String, String> props) {
        // Every existing slot is cleared first, so slots come only from the item lines of this
        // file.
        int itemCount = Integer.parseInt(props.get("_itemCount"));
        data.slots.clear();
        // The slot number is the line's position among item lines; a skipped or failing line
        // leaves that slot empty and the later lines keep their numbers.
        for (int i = 0; i < itemCount; i++) {
            String value = props.get("item." + i);
            if (value == null) continue;

            try {
                // Разделяем CSV часть и NBT часть (если есть)
                String nbtData = null;
                // Splits at the first '{', so "modid:name, 1, 0, 500, 3, 250, 4, 10000, {Ammo:10}"
                // gives the CSV part before the brace and "{Ammo:10}" as NBT.
                int nbtStart = value.indexOf('{');
                String csvPart = value;
                if (nbtStart >= 0) {
                    csvPart = value.substring(0, nbtStart);
                    nbtData = value.substring(nbtStart).trim();
                    // Убрать trailing comma перед NBT
                    csvPart = csvPart.trim();
                    // Without removing the comma, the split below would produce an empty last
                    // field.
                    if (csvPart.endsWith(",")) {
                        csvPart = csvPart.substring(0, csvPart.length() - 1);
                    }
                }

                String[] parts = csvPart.split(",");
                for (int p = 0; p < parts.length; p++) {
                    parts[p] = parts[p].trim();
                }

                if (parts.length >= 1) {
                    String itemName = parts[0];
                    Item item = resolveItem(itemName);
                    // An unknown item is logged and its position stays empty.
                    if (item == null) {
                        System.err.println("[NPC Trader] Неизвестный предмет в конфиге: " + itemName);
                        continue;
                    }

                    // Missing or non-numeric fields fall back through the parseInt helper: count
                    // 1, stock 10000, prices, currencies and damage 0, so "7474, 1" alone makes a
                    // free slot with 10000 in stock.
                    int stackSize = parts.length > 1 ? parseInt(parts[1], 1) : 1;
                    int damage = parts.length > 2 ? parseInt(parts[2], 0) : 0;
                    int buyPrice = parts.length > 3 ? parseInt(parts[3], 0) : 0;
                    int buyCurrency = parts.length > 4 ? parseInt(parts[4], 0) : 0;
                    int sellPrice = parts.length > 5 ? parseInt(parts[5], 0) : 0;
                    int sellCurrency = parts.length > 6 ? parseInt(parts[6], 0) : 0;
                    int currentItems = parts.length > 7 ? parseInt(parts[7], 10000) : 10000;

                    TraderData.TradeSlot slot = data.getOrCreateSlot(i);
                    slot.product = new ItemStack(item, stackSize, damage);
                    slot.buyPrice = buyPrice;
                    slot.sellPrice = sellPrice;
                    slot.buyCurrencySlot = buyCurrency;
                    slot.sellCurrencySlot = sellCurrency;
                    slot.currentItems = currentItems;

                    // Парсим NBT если есть
                    applyNbt(slot.product, nbtData, "для " + itemName);
                }
            } catch (Exception e) {
                // Catching per line lets one bad line fail without stopping the rest of the file.
                System.err.println("[NPC Trader] Ошибка парсинга строки товара #" + i + ": " + e.getMessage());
            }
        }
    }

    /**
     * Puts saved NBT text on the stack. If the text fails to parse, the stack is still kept, just
     * without NBT.
     */
    private static void applyNbt(ItemStack stack, String nbtData, String what) {
        // A null text means there was no NBT, so the stack is left as it is.
        if (nbtData == null) return;
        try {
            stack.func_77982_d((NBTTagCompound) JsonToNBT.func_150315_a(nbtData));
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка парсинга NBT " + what + ": " + e.getMessage());
        }
    }

    /**
     * Применить слоты из старого формата (обратная совместимость):
     * slot.0.item=dalmeren:barret, slot.0.damage=0, и т.д.
     */
    private static void applyOldFormatSlots(TraderData data, Map<String, String> props) {
        // Collects slot numbers from keys such as "slot.5.item"; a key whose second part is not a
        // number is skipped.
        Set<Integer> slotIndices = new HashSet<Integer>();
        for (String key : props.keySet()) {
            if (key.startsWith("slot.") && key.contains(".item")) {
                try {
                    String indexStr = key.split("\\.")[1];
                    slotIndices.add(Integer.parseInt(indexStr));
                } catch (Exception ignored) { }
            }
        }

        // The old format keeps its written slot numbers, unlike the new format, and existing slots
        // are not cleared, so slots absent from the file stay.
        for (int idx : slotIndices) {
            String prefix = "slot." + idx + ".";
            String itemName = props.get(prefix + "item");
            // With no item key, or an item that cannot be resolved, the slot number is skipped and
            // that slot is not touched.
            if (itemName == null) continue;

            Item item = resolveItem(itemName);
            if (item == null) continue;

            int damage = 0;
            int stackSize = 1;
            int buyPrice = 0;
            int sellPrice = 0;
            int buyCurrency = 0;
            int sellCurrency = 0;
            int currentItems = 10000;

            // Each field is parsed on its own, so one bad value falls back to its default without
            // affecting the others.
            try {
                if (props.containsKey(prefix + "damage")) damage = Integer.parseInt(props.get(prefix + "damage"));
            } catch (NumberFormatException ignored) { }
            try {
                if (props.containsKey(prefix + "stackSize")) stackSize = Integer.parseInt(props.get(prefix + "stackSize"));
            } catch (NumberFormatException ignored) { }
            try {
                if (props.containsKey(prefix + "buyPrice")) buyPrice = Integer.parseInt(props.get(prefix + "buyPrice"));
            } catch (NumberFormatException ignored) { }
            try {
                if (props.containsKey(prefix + "sellPrice")) sellPrice = Integer.parseInt(props.get(prefix + "sellPrice"));
            } catch (NumberFormatException ignored) { }
            try {
                if (props.containsKey(prefix + "buyCurrency")) buyCurrency = Integer.parseInt(props.get(prefix + "buyCurrency"));
            } catch (NumberFormatException ignored) { }
            try {
                if (props.containsKey(prefix + "sellCurrency")) sellCurrency = Integer.parseInt(props.get(prefix + "sellCurrency"));
            } catch (NumberFormatException ignored) { }
            try {
                if (props.containsKey(prefix + "currentItems")) currentItems = Integer.parseInt(props.get(prefix + "currentItems"));
            } catch (NumberFormatException ignored) { }

            TraderData.TradeSlot slot = data.getOrCreateSlot(idx);
            slot.product = new ItemStack(item, stackSize, damage);
            applyNbt(slot.product, props.get(prefix + "nbt"), "для " + itemName);
            slot.buyPrice = buyPrice;
            slot.sellPrice = sellPrice;
            slot.buyCurrencySlot = buyCurrency;
            slot.sellCurrencySlot = sellCurrency;
            slot.currentItems = currentItems;
        }
    }

    /**
     * Trims before parsing and returns the default for any non-integer text, so "abc" with default
     * 1 gives 1.
     */
    private static int parseInt(String s, int defaultVal) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * The result is the file name without ".cfg"; names that differ only in removed characters map
     * to the same file.
     */
    private static String sanitizeFileName(String name) {
        if (name == null || name.isEmpty()) return "unnamed";
        // Убираем MC color codes (§x и &x)
        String clean = name.replaceAll("(?i)[§&][0-9a-fk-or]", "");
        // Убираем спецсимволы файловой системы, но оставляем кириллицу и латиницу
        clean = clean.replaceAll("[^a-zA-Zа-яА-ЯёЁ0-9_\\-\\s]", "");
        // Whitespace runs become one underscore: "Ivan  Petrov!" turns into "Ivan_Petrov".
        clean = clean.replaceAll("\\s+", "_");
        // A name made only of removed characters falls back to the same default as a null or empty
        // name.
        if (clean.isEmpty()) clean = "unnamed";
        return clean;
    }
}
