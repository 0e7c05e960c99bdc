/*
 * Saves each trader's settings and trade slots as a plain-text key=value file under
 * config/traders, and reads such files back into TraderData. init must run first because it sets
 * the shared configDir; until then every public method returns early with false, null, an empty
 * list or no action. Saving writes basic settings, then the currencies only as commented-out
 * lines, then every slot that has a product, in ascending key order. Loading parses the file with
 * readProperties and passes the map to applyConfig, which overwrites only what the file mentions.
 * reloadAllConfigs reloads currencies first, reapplies the files to every trader known to
 * TraderDataManager, and then saves that manager's data.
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
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;

/**
 * Менеджер для сохранения/загрузки отдельных файлов конфигурации торговцев
 *
 * Формат файла: config/traders/НАЗВАНИЕ.cfg
 * Пример: config/traders/Лавочник.cfg
 *
 * Текстовый формат (не JSON):
 * # Конфигурация торговца
 * name=Лавочник
 * skin=skins/trader1.png
 *
 * slot.0.item=minecraft:diamond
 * slot.0.damage=0
 * slot.0.buyPrice=100
 * slot.0.sellPrice=50
 * slot.0.buyCurrency=0
 * slot.0.sellCurrency=0
 * slot.0.currentItems=10000
 *
 * Валюты хранятся отдельно в файле currencies.cfg
 * Изменения в валютах игнорируются при загрузке торговцев
 */
public class TraderConfigManager {

    /**
     * Shared by all methods and null until init runs; each public method checks it before touching
     * the file system.
     */
    private static File configDir;

    /**
     * Инициализация менеджера конфигов
     */
    public static void init(World world) {
        // Директория для конфигов - config/traders/
        File minecraftDir = new File(".");
        // The path is relative to the process working directory ("."), so the folder sits wherever
        // the server was started.
        configDir = new File(minecraftDir, "config" + File.separator + "traders");

        if (!configDir.exists()) {
            configDir.mkdirs();
        }
    }

    /**
     * Сохранить конфигурацию торговца в файл
     */
    public static void saveConfig(TraderData data) {
        if (configDir == null || data == null) return;

        // Санитизируем имя файла
        String safeName = sanitizeFileName(data.getName());
        // The file is chosen by the trader's display name, not its UUID, so names that sanitize to
        // the same text share one file.
        File file = new File(configDir, safeName + ".cfg");

        try {
            // FileWriter is opened without append, so each save truncates and replaces the whole
            // previous file, hand edits included.
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            try {
                // Заголовок
                writer.println("# ===================================");
                writer.println("# Конфигурация торговца: " + data.getName());
                writer.println("# UUID: " + data.getUUID());
                writer.println("# ===================================");
                writer.println("# Редактируйте значения и используйте /trader reload для применения");
                writer.println();

                // Основные данные
                writer.println("# --- Основные настройки ---");
                writer.println("name=" + data.getName());
                writer.println("skin=" + data.getSkinName());
                writer.println("uuid=" + data.getUUID());
                writer.println("pageCount=" + data.pageCount);
                writer.println("ignoreDamage=" + data.ignoreDamage);
                writer.println("ignoreNBT=" + data.ignoreNBT);
                writer.println();

                // === ВНИМАНИЕ ===
                // Валюты больше не сохраняются в индивидуальные конфиги торговцев.

                writer.println("# --- Валюты ---");
                writer.println("# ВНИМАНИЕ: Валюты теперь хранятся в файле currencies.cfg");
                writer.println("# Изменения валют в этом файле ИГНОРИРУЮТСЯ.");
                writer.println("# Редактируйте currencies.cfg для изменения валют всех торговцев.");
                // Записываем валюты только как комментарии для справки
                for (int i = 0; i < 3; i++) {
                    // Exactly three currency positions are written, matching the 0-2 index range
                    // of buyCurrency/sellCurrency; every line starts with "#", so readProperties
                    // skips them on load.
                    if (data.currencies[i] != null) {
                        ItemStack currency = data.currencies[i];
                        String itemName = Item.field_150901_e.func_148750_c(currency.func_77973_b());
                        writer.println("# currency." + i + ".item=" + (itemName != null ? itemName : "minecraft:air"));
                        writer.println("# currency." + i + ".amount=" + data.currencyAmounts[i]);
                    } else {
                        writer.println("# currency." + i + " = не установлена");
                    }
                }
                writer.println();

                // Товары
                writer.println("# --- Товары ---");
                writer.println("# Формат:");
                writer.println("#   slot.<индекс>.item=<id предмета>");
                writer.println("#   slot.<индекс>.damage=<дамаг/мета>");
                writer.println("#   slot.<индекс>.buyPrice=<цена покупки>");
                writer.println("#   slot.<индекс>.sellPrice=<цена продажи>");
                writer.println("#   slot.<индекс>.buyCurrency=<индекс валюты 0-2>");
                writer.println("#   slot.<индекс>.sellCurrency=<индекс валюты 0-2>");
                writer.println("#   slot.<индекс>.currentItems=<текущее количество>");
                writer.println();

                // Сохраняем все слоты из data.slots
                List<Integer> sortedKeys = new ArrayList<>(data.slots.keySet());
                // Sorting gives a stable ascending order whatever order data.slots uses; for keys
                // {7, 0, 3} the file lists slot.0, slot.3, slot.7.
                Collections.sort(sortedKeys);
                for (int key : sortedKeys) {
                    TraderData.TradeSlot slot = data.slots.get(key);
                    // Slots with a null product get no lines, so a later load does not touch that
                    // index.
                    if (slot != null && slot.product != null) {
                        String itemName = Item.field_150901_e.func_148750_c(slot.product.func_77973_b());
                        writer.println("slot." + key + ".item=" + (itemName != null ? itemName : "minecraft:unknown"));
                        writer.println("slot." + key + ".damage=" + slot.product.func_77960_j());
                        // stackSize is written although the format notes above omit it;
                        // applyConfig reads it back and uses 1 when it is missing.
                        writer.println("slot." + key + ".stackSize=" + slot.product.field_77994_a);
                        writer.println("slot." + key + ".buyPrice=" + slot.buyPrice);
                        writer.println("slot." + key + ".sellPrice=" + slot.sellPrice);
                        writer.println("slot." + key + ".buyCurrency=" + slot.buyCurrencySlot);
                        writer.println("slot." + key + ".sellCurrency=" + slot.sellCurrencySlot);
                        writer.println("slot." + key + ".currentItems=" + slot.currentItems);

                        // NBT если есть
                        if (slot.product.func_77942_o()) {
                            // The tag text goes on one line and is parsed back with JsonToNBT in
                            // applyConfig.
                            writer.println("slot." + key + ".nbt=" + slot.product.func_77978_p().toString());
                        }
                        writer.println();
                    }
                }
            } finally {
                if (writer != null) writer.close();
            }
        } catch (Exception e) {
            // Failures are only logged, so callers such as saveAllConfigs cannot tell a failed
            // save from a successful one.
            System.err.println("[NPC Trader] Ошибка сохранения конфига для " + data.getName());
            e.printStackTrace();
        }
    }

    /**
     * Загрузить конфигурацию торговца из файла
     *
     * ВНИМАНИЕ: Валюты НЕ загружаются из конфига торговца!
     * Валюты берутся из файла currencies.cfg через CurrencyConfigManager.
     * Параметры currency.* в конфиге торговца игнорируются.
     */
    public static boolean loadConfig(TraderData data) {
        if (configDir == null || data == null) return false;

        // The same sanitizing as saveConfig maps the trader's current name to its file, so the
        // file is found only while the name matches the one it was saved under.
        String safeName = sanitizeFileName(data.getName());
        File file = new File(configDir, safeName + ".cfg");

        // A missing file returns false without changing data; reloadAllConfigs relies on this to
        // count only traders that had a file.
        if (!file.exists()) return false;

        try {
            Map<String, String> props = readProperties(file);
            // applyConfig writes into the existing object, so fields and slots absent from the
            // file keep their current values.
            applyConfig(data, props);
            return true;
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка загрузки конфига для " + data.getName());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Загрузить торговца по имени из файла (null, если файла нет)
     */
    public static TraderData loadFromConfig(String configName) {
        if (configDir == null) return null;

        // Names from getConfigNames are already sanitized, and sanitizing them again changes
        // nothing, so they resolve to the same file.
        String safeName = sanitizeFileName(configName);
        File file = new File(configDir, safeName + ".cfg");

        if (!file.exists()) return null;

        try {
            Map<String, String> props = readProperties(file);
            // A file without a uuid line gets a fresh random UUID, so loading it twice yields two
            // traders with different ids.
            String uuid = props.containsKey("uuid") ? props.get("uuid") : UUID.randomUUID().toString();
            TraderData newData = new TraderData(uuid);
            applyConfig(newData, props);
            return newData;
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка загрузки конфига: " + configName);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Получить список всех конфигов торговцев
     */
    public static List<String> getConfigNames() {
        List<String> names = new ArrayList<String>();
        if (configDir == null || !configDir.exists()) return names;

        File[] files = configDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The suffix check is case-sensitive, so a file named "Shop.CFG" is not listed.
                return name.endsWith(".cfg");
            }
        });

        if (files != null) {
            for (File file : files) {
                // The last four characters, ".cfg", are cut off, e.g. "Лавочник.cfg" gives
                // "Лавочник", the form loadFromConfig accepts.
                String name = file.getName();
                // Убираем расширение .cfg
                names.add(name.substring(0, name.length() - 4));
            }
        }

        return names;
    }

    /**
     * Сохранить все торговцы в их индивидуальные конфиги
     */
    public static int saveAllConfigs() {
        int count = 0;
        for (TraderData data : TraderDataManager.getAllTraders()) {
            saveConfig(data);
            // Counts every trader handed to saveConfig, whether or not its write succeeded, since
            // saveConfig returns nothing.
            count++;
        }
        return count;
    }

    /**
     * Перезагрузить все конфиги торговцев
     * Также перезагружает конфигурацию валют!
     */
    public static int reloadAllConfigs() {
        int count = 0;

        // Сначала перезагружаем конфигурацию валют
        CurrencyConfigManager.reload();

        // applyConfig never reads currency lines, so the CurrencyConfigManager.reload call before
        // this loop is the only way a reload changes currencies.
        for (TraderData data : TraderDataManager.getAllTraders()) {
            if (loadConfig(data)) {
                count++;
            }
        }

        // Помечаем данные как изменённые и сохраняем
        if (count > 0) {
            // Persists the reloaded values through TraderDataManager right away; when no file
            // loaded, nothing is saved.
            TraderDataManager.markDirty();
            TraderDataManager.saveNow();
        }

        return count;
    }

    // ===== Вспомогательные методы =====

    private static Map<String, String> readProperties(File file) throws IOException {
        // LinkedHashMap keeps file order; a key repeated later in the file replaces the earlier
        // value.
        Map<String, String> props = new LinkedHashMap<String, String>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;

        while ((line = reader.readLine()) != null) {
            // Trimming first means indented comments such as "   # note" are skipped too, and
            // spaces around '=' are dropped from key and value.
            line = line.trim();
            // Пропускаем пустые строки и комментарии
            if (line.isEmpty() || line.startsWith("#")) continue;

            // Парсим key=value
            int eq = line.indexOf('=');
            // eq > 0 rejects lines without '=' and lines starting with '=' (empty key); splitting
            // at the first '=' keeps any later '=' inside a value such as an NBT string.
            if (eq > 0) {
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                props.put(key, value);
            }
        }
        reader.close();

        return props;
    }

    private static void applyConfig(TraderData data, Map<String, String> props) {
        // Основные настройки
        if (props.containsKey("name")) {
            data.setName(props.get("name"));
        }

        if (props.containsKey("skin")) {
            data.setSkinName(props.get("skin"));
        }

        if (props.containsKey("pageCount")) {
            try {
                // Values below 1 become 1, e.g. "pageCount=0" or "-3" gives 1; non-numeric text
                // leaves the current value.
                data.pageCount = Math.max(1, Integer.parseInt(props.get("pageCount")));
            } catch (NumberFormatException e) {
                // Игнорируем
            }
        }

        if (props.containsKey("ignoreDamage")) {
            // parseBoolean is true only for "true" in any case, so "yes" sets false instead of
            // keeping the old value.
            data.ignoreDamage = Boolean.parseBoolean(props.get("ignoreDamage"));
        }

        if (props.containsKey("ignoreNBT")) {
            data.ignoreNBT = Boolean.parseBoolean(props.get("ignoreNBT"));
        }

        // === ВНИМАНИЕ: Валюты больше НЕ загружаются из конфига торговца ===
        // Параметры currency.* в файле торговца игнорируются!

        // Загружаем существующие слоты с товарами
        Set<Integer> slotIndices = new HashSet<Integer>();
        for (String key : props.keySet()) {
            // This is a substring test, so "slot.5.item" and "slot.5.itemX" both mark index 5 (the
            // second part after splitting at dots); "slot.x.item" fails to parse and is skipped.
            if (key.startsWith("slot.") && key.contains(".item")) {
                try {
                    String indexStr = key.split("\\.")[1];
                    slotIndices.add(Integer.parseInt(indexStr));
                } catch (Exception e) {
                    // Игнорируем
                }
            }
        }

        for (int idx : slotIndices) {
            String prefix = "slot." + idx + ".";
            String itemName = props.get(prefix + "item");
            // Needed because an index can come from a key like "slot.5.itemX" with no exact
            // "slot.5.item" entry.
            if (itemName == null) continue;

            Item item = (Item) Item.field_150901_e.func_82594_a(itemName);
            // An id that func_82594_a cannot resolve skips the slot, leaving any existing slot at
            // that index unchanged.
            if (item == null) continue;

            int damage = 0;
            int stackSize = 1;
            int buyPrice = 0;
            int sellPrice = 0;
            int buyCurrency = 0;
            int sellCurrency = 0;
            // Each value has its own try, so a missing or non-integer line falls back alone; a
            // slot with only an item line becomes 1 item, damage 0, prices 0, currency 0, stock
            // 10000.
            int currentItems = 10000;

            try { if (props.containsKey(prefix + "damage")) damage = Integer.parseInt(props.get(prefix + "damage")); } catch (NumberFormatException e) {}
            try { if (props.containsKey(prefix + "stackSize")) stackSize = Integer.parseInt(props.get(prefix + "stackSize")); } catch (NumberFormatException e) {}
            try { if (props.containsKey(prefix + "buyPrice")) buyPrice = Integer.parseInt(props.get(prefix + "buyPrice")); } catch (NumberFormatException e) {}
            try { if (props.containsKey(prefix + "sellPrice")) sellPrice = Integer.parseInt(props.get(prefix + "sellPrice")); } catch (NumberFormatException e) {}
            try { if (props.containsKey(prefix + "buyCurrency")) buyCurrency = Integer.parseInt(props.get(prefix + "buyCurrency")); } catch (NumberFormatException e) {}
            try { if (props.containsKey(prefix + "sellCurrency")) sellCurrency = Integer.parseInt(props.get(prefix + "sellCurrency")); } catch (NumberFormatException e) {}
            try { if (props.containsKey(prefix + "currentItems")) currentItems = Integer.parseInt(props.get(prefix + "currentItems")); } catch (NumberFormatException e) {}

            // Создаём или получаем слот
            TraderData.TradeSlot slot = data.getOrCreateSlot(idx);
            // The product is rebuilt from id, size and damage, then a saved ".nbt" line is read
            // back onto it. A malformed ".nbt" line is ignored.
            slot.product = new ItemStack(item, stackSize, damage);
            String nbt = props.get(prefix + "nbt");
            if (nbt != null) {
                try {
                    NBTBase tag = JsonToNBT.func_150315_a(nbt);
                    // Only a compound tag is attached; a parsed tag of any other type leaves the
                    // product without NBT.
                    if (tag instanceof NBTTagCompound) slot.product.func_77982_d((NBTTagCompound) tag);
                } catch (Exception e) {
                    // Игнорируем
                }
            }
            slot.buyPrice = buyPrice;
            slot.sellPrice = sellPrice;
            slot.buyCurrencySlot = buyCurrency;
            slot.sellCurrencySlot = sellCurrency;
            slot.currentItems = currentItems;
        }
    }

    private static String sanitizeFileName(String name) {
        // A null or empty name maps to "unnamed", so all such traders share unnamed.cfg.
        if (name == null || name.isEmpty()) return "unnamed";
        // Убираем цветовые коды (§ или & с кодом 0-9, a-f, k-o, r)
        String clean = name.replaceAll("(?i)[§&][0-9a-fk-or]", "");
        // Убираем недопустимые символы для имени файла
        clean = clean.replaceAll("[^a-zA-Zа-яА-ЯёЁ0-9_\\-\\s]", "");
        // Example: "§aЛавочник Ivan!" loses "§a", then "!", giving "Лавочник Ivan", and the space
        // becomes "_": "Лавочник_Ivan".
        clean = clean.replaceAll("\\s+", "_");
        // A name made only of removed characters, such as "§c!!!", also ends up as "unnamed".
        if (clean.isEmpty()) clean = "unnamed";
        return clean;
    }
}
