package ru.garrarel.mods.npcmod.trader.server.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;

/**
 * Глобальная валюта мода — хранится в одном файле currencies.cfg.
 *
 * Баланс ОБЩИЙ на ВСЕХ торговцев.
 *
 * Формат файла (по одной записи на строку):
 *   item_id[:damage]=amount
 * Пример:
 *   minecraft:gold_ingot=100000
 *   minecraft:diamond=500000
 */
public class CurrencyConfigManager {

    /**
     * Null until init runs; saveToFile does nothing while it is null, so balance changes before
     * init stay in memory only.
     */
    private static File currencyFile;

    // item_key -> amount
    private static Map<String, Integer> currencyPool = new LinkedHashMap<String, Integer>();

    private static final int DEFAULT_AMOUNT = 100000;

    // ========================================
    // ИНИЦИАЛИЗАЦИЯ
    // ========================================

    public static void init(File configDir) {
        // The file is only read here, never created; it appears on the first balance change or
        // flush.
        currencyFile = new File(configDir, "currencies.cfg");
        if (currencyFile.exists()) {
            loadFromFile();
        }
    }

    // ========================================
    // КЛЮЧИ
    // ========================================

    /**
     * Получает уникальный ключ для ItemStack.
     * Формат: "item_id" или "item_id:damage" (если damage не 0)
     */
    public static String getKey(ItemStack stack) {
        if (stack == null) return null;
        // Registry name of the item; null means the item has no registered name, and every caller
        // then treats the stack as having no currency.
        String name = Item.field_150901_e.func_148750_c(stack.func_77973_b());
        if (name == null) return null;
        int damage = stack.func_77960_j();
        // Damage 0 maps to the bare name, so "minecraft:diamond" and "minecraft:diamond:0" never
        // both arise from stacks.
        if (damage == 0) {
            return name;
        }
        return name + ":" + damage;
    }

    // ========================================
    // ПОЛУЧЕНИЕ И ИЗМЕНЕНИЕ БАЛАНСА
    // ========================================

    /** Получает баланс валюты по ItemStack. Возвращает 0 если не зарегистрирована. */
    public static int getBalance(ItemStack stack) {
        String key = getKey(stack);
        if (key == null) return 0;
        Integer amount = currencyPool.get(key);
        return amount != null ? amount.intValue() : 0;
    }

    /** Устанавливает баланс валюты. Автоматически сохраняет в файл. */
    public static void setBalance(ItemStack stack, int amount) {
        String key = getKey(stack);
        if (key == null) return;
        currencyPool.put(key, Integer.valueOf(amount));
        saveToFile();
    }

    /** Добавляет (или убавляет) баланс валюты. Автоматически сохраняет в файл. */
    public static void addBalance(ItemStack stack, int amount) {
        String key = getKey(stack);
        if (key == null) return;
        // An unregistered key starts from 0, so adding to it silently registers it with just the
        // added amount.
        int current = currencyPool.containsKey(key) ? currencyPool.get(key).intValue() : 0;
        // No overflow or sign check: a negative amount can drive the balance below zero, and large
        // sums wrap around.
        currencyPool.put(key, Integer.valueOf(current + amount));
        saveToFile();
    }

    /** Убавляет баланс валюты. Автоматически сохраняет в файл. */
    public static boolean subtractBalance(ItemStack stack, int amount) {
        String key = getKey(stack);
        if (key == null) return false;
        int current = currencyPool.containsKey(key) ? currencyPool.get(key).intValue() : 0;
        // Fails without change when funds are short; an unregistered key counts as 0, so any
        // positive amount fails.
        if (current < amount) return false;
        currencyPool.put(key, Integer.valueOf(current - amount));
        saveToFile();
        return true;
    }

    // ========================================
    // РЕГИСТРАЦИЯ ВАЛЮТЫ
    // ========================================

    /**
     * Регистрирует предмет как валюту с базовым балансом.
     * Возвращает true если валюта зарегистрирована впервые.
     */
    public static boolean registerCurrency(ItemStack stack) {
        String key = getKey(stack);
        if (key == null) return false;
        if (currencyPool.containsKey(key)) {
            // Уже зарегистрирована
            return false;
        }
        // New currencies start at 100000; existing balances are never reset by a repeat
        // registration.
        currencyPool.put(key, Integer.valueOf(DEFAULT_AMOUNT));
        saveToFile();
        return true;
    }

    /** Проверяет, зарегистрирована ли валюта. */
    public static boolean isRegistered(ItemStack stack) {
        String key = getKey(stack);
        return key != null && currencyPool.containsKey(key);
    }

    /** Получает все зарегистрированные валюты. */
    public static Map<String, Integer> getAllCurrencies() {
        // Returns a copy, so callers cannot alter the pool through it.
        return new LinkedHashMap<String, Integer>(currencyPool);
    }

    // ========================================
    // СВЯЗЬ С ДАННЫМИ ТОРГОВЦА
    // ========================================

    /**
     * Перенести валюты из TraderData в глобальный пул
     * (уже зарегистрированные не меняются).
     */
    public static void syncFromTrader(TraderData data) {
        for (int i = 0; i < data.getCurrencyCount(); i++) {
            if (data.getCurrency(i) != null) {
                registerCurrency(data.getCurrency(i));
            }
        }
    }

    /**
     * Показать балансы торговца (только отображение).
     * Баланс берётся из глобального пула, НЕ записывается обратно.
     */
    public static void applyToTrader(TraderData data) {
        // One way only: pool to trader. Nothing here writes the trader's amounts back.
        for (int i = 0; i < data.getCurrencyCount(); i++) {
            if (data.getCurrency(i) != null) {
                data.setCurrencyAmount(i, getBalance(data.getCurrency(i)));
            }
        }
    }

    /**
     * Синхронизировать глобальный пул из TraderData и сохранить файл.
     */
    public static void syncCurrencyAmountsFromTrader(TraderData data) {
        // Обновляем глобальный пул из данных торговца
        collectFromTrader(data);
        // Сохраняем
        saveToFile();
    }

    /** Собрать валюты и их балансы с торговца в глобальный пул. */
    public static void collectFromTrader(TraderData data) {
        // Unlike syncFromTrader, this overwrites existing pool balances with the trader's values
        // and does not save by itself.
        for (int i = 0; i < data.getCurrencyCount(); i++) {
            if (data.getCurrency(i) != null) {
                String key = getKey(data.getCurrency(i));
                if (key != null) {
                    currencyPool.put(key, Integer.valueOf(data.getCurrencyAmount(i)));
                }
            }
        }
    }

    // ========================================
    // ФАЙЛ
    // ========================================

    /** Принудительно сохраняет файл. */
    public static void flush() {
        saveToFile();
    }

    private static void loadFromFile() {
        // Cleared first, so keys removed from the file disappear from the pool; if reading fails
        // midway the pool keeps only lines read so far.
        currencyPool.clear();
        try {
            BufferedReader br = new BufferedReader(new FileReader(currencyFile));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;

                int eq = line.indexOf('=');
                // Lines with no '=' or an empty key are skipped silently.
                if (eq <= 0) continue;

                // The key is taken as written, not normalised: "id:0" in the file will not match a
                // stack with damage 0.
                String key = line.substring(0, eq).trim();
                String valueStr = line.substring(eq + 1).trim();

                try {
                    int amount = Integer.parseInt(valueStr);
                    currencyPool.put(key, Integer.valueOf(amount));
                } catch (NumberFormatException e) {
                    // A bad number skips only that line; the rest of the file still loads.
                    System.err.println("[NPC Trader] Неверное значение в currencies.cfg: " + line);
                }
            }
            br.close();
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка загрузки currencies.cfg");
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file each time, so hand-written comments and spacing in it are lost on
     * the next change.
     */
    private static void saveToFile() {
        if (currencyFile == null) return;
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(currencyFile));
            pw.println("# ===================================");
            pw.println("# Глобальный пул валют");
            pw.println("# ===================================");
            pw.println("# Баланс ОБЩИЙ на всех торговцев.");
            pw.println("# Когда торговец скупает у игрока — баланс уменьшается.");
            pw.println("# Когда игрок покупает у торговца — баланс увеличивается.");
            pw.println("#");
            pw.println("# Формат: <id_предмета>=<баланс>");
            pw.println("# Для предметов с damage/meta: <id_предмета>:<damage>=<баланс>");
            pw.println("#");
            pw.println("# Примеры:");
            pw.println("#   minecraft:diamond=500000");
            pw.println("#   minecraft:gold_ingot=100000");
            pw.println("#   somemod:custom_coin:5=20000");
            pw.println("# ===================================");
            pw.println();

            for (Map.Entry<String, Integer> entry : currencyPool.entrySet()) {
                pw.println(entry.getKey() + "=" + entry.getValue());
            }

            pw.close();
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка сохранения currencies.cfg");
            e.printStackTrace();
        }
    }

    /** Перезагрузить файл. */
    public static void reload() {
        if (currencyFile != null && currencyFile.exists()) {
            loadFromFile();
            // Применить обновлённый баланс ко всем торговцам
            for (TraderData data : TraderDataManager.getAllTraders()) {
                applyToTrader(data);
            }
        }
    }
}
