/*
 * Holds one global pool of three currency items and amounts shared by all traders, saved to
 * currencies.cfg as key=value lines. init sets the file and loads it if present. syncFromTrader
 * fills empty pool slots from a trader. applyToTrader and syncCurrencyAmountsFromTrader push the
 * pool back to traders, and reload re-reads the file and applies it to every trader in
 * TraderDataManager. Each change to items or amounts rewrites the whole file through
 * saveCurrencies, which does nothing until init has set the file.
 */
package ru.garrarel.mods.npcmod.trader.server.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;

public class CurrencyConfigManager {

    private static File currencyFile;

    // Глобальные валюты для всех торговцев
    private static ItemStack[] currencies = new ItemStack[3];
    /**
     * Every slot starts at 100000 and keeps that value until the file supplies an amount.
     */
    private static int[] currencyAmounts = {100000, 100000, 100000}; // 3 слота с дефолтными значениями

    // ─── ИНИЦИАЛИЗАЦИЯ ────────────────────────────────────────────────────

    public static void init(File configDir) {
        // Without an existing file the defaults stay, and the file is first written when a save is
        // triggered.
        currencyFile = new File(configDir, "currencies.cfg");
        if (currencyFile.exists()) {
            loadCurrencies();
        }
    }

    // ─── ПОЛУЧЕНИЕ ВАЛЮТ ──────────────────────────────────────────────────

    public static ItemStack[] getCurrencies() { return currencies; }
    /**
     * The arrays themselves are returned, so writes through them change the pool without saving
     * it.
     */
    public static int[] getCurrencyAmounts() { return currencyAmounts; }

    // ─── СИНХРОНИЗАЦИЯ С ТОРГОВЦЕМ ─────────────────────────────────────────

    public static void syncFromTrader(TraderData data) {
        // Only empty pool slots are filled and set ones are never replaced. Pool [X, null, null]
        // with trader [Y, Z, null] becomes [X, Z, null]. The file is rewritten only when a slot
        // was filled.
        boolean changed = false;
        for (int i = 0; i < 3; i++) {
            if (currencies[i] == null && data.currencies[i] != null) {
                currencies[i] = data.currencies[i].func_77946_l();
                changed = true;
            }
        }
        if (changed) saveCurrencies();
    }

    public static void applyToTrader(TraderData data) {
        // Trader items are replaced only where the pool has one, but all three amounts are always
        // overwritten.
        for (int i = 0; i < 3; i++) {
            if (currencies[i] != null) {
                data.currencies[i] = currencies[i].func_77946_l();
            }
            data.currencyAmounts[i] = currencyAmounts[i];
        }
    }

    public static void updateCurrencyAmount(int index, int amount) {
        // Indexes outside 0–2 are ignored without saving.
        if (index < 0 || index >= 3) return;
        currencyAmounts[index] = amount;
        saveCurrencies();
    }

    /**
     * The source trader's amounts become the global ones and are then written into every trader
     * known to TraderDataManager, including the source.
     */
    public static void syncCurrencyAmountsFromTrader(TraderData sourceData) {
        for (int i = 0; i < 3; i++) {
            currencyAmounts[i] = sourceData.currencyAmounts[i];
        }
        // Синхронизируем всех торговцев
        for (TraderData data : TraderDataManager.getAllTraders()) {
            for (int i = 0; i < 3; i++) {
                data.currencyAmounts[i] = currencyAmounts[i];
            }
        }
        saveCurrencies();
    }

    // ─── ЗАГРУЗКА / СОХРАНЕНИЕ ────────────────────────────────────────────

    private static void loadCurrencies() {
        try {
            Map<String, String> props = readProperties(currencyFile);

            for (int i = 0; i < 3; i++) {
                String itemKey = "currency." + i + ".item";
                // A missing key, or a name the registry doesn't know, leaves the slot's current
                // item as it is rather than clearing it.
                if (props.containsKey(itemKey)) {
                    String itemRegName = props.get(itemKey);
                    // The lookup uses the registry name written by saveCurrencies, such as the
                    // value after currency.0.item=.
                    Item item = (Item) Item.field_150901_e.func_82594_a(itemRegName);
                    if (item != null) {
                        int dmg = 0;
                        if (props.containsKey("currency." + i + ".damage")) {
                            // A non-numeric damage falls back to 0.
                            try { dmg = Integer.parseInt(props.get("currency." + i + ".damage")); }
                            catch (NumberFormatException ignored) {}
                        }
                        currencies[i] = new ItemStack(item, 1, dmg);
                    }
                }
                // Загружаем количество валюты
                String amountKey = "currency." + i + ".amount";
                if (props.containsKey(amountKey)) {
                    try {
                        // A non-numeric amount keeps the current value.
                        currencyAmounts[i] = Integer.parseInt(props.get(amountKey));
                    } catch (NumberFormatException ignored) {}
                }
            }
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка загрузки currencies.cfg");
            e.printStackTrace();
        }
    }

    private static void saveCurrencies() {
        // Before init has run there is no file to write, so changes stay in memory only.
        if (currencyFile == null) return;
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(currencyFile));
            try {
                pw.println("# ===================================");
                pw.println("# Глобальный конфиг валют");
                pw.println("# Все торговцы используют валюты из этого файла.");
                pw.println("# При изменении — используйте /trader reload для применения.");
                pw.println("# ===================================");
                pw.println();
                pw.println("# Формат:");
                pw.println("#   currency.<индекс>.item=<id предмета>");
                pw.println("#   currency.<индекс>.damage=<мета/дамаг>");
                pw.println("#   currency.<индекс>.amount=<количество валюты>");
                pw.println();

                for (int i = 0; i < 3; i++) {
                    if (currencies[i] != null) {
                        ItemStack cur = currencies[i];
                        String regName = Item.field_150901_e.func_148750_c(cur.func_77973_b());
                        // Written as "minecraft:air" when the registry has no name for the item.
                        pw.println("currency." + i + ".item=" + (regName != null ? regName : "minecraft:air"));
                        pw.println("currency." + i + ".damage=" + cur.func_77960_j());
                        pw.println("currency." + i + ".amount=" + currencyAmounts[i]);
                        // A tag is written as text, but loadCurrencies reads only the item, damage
                        // and amount keys.
                        if (cur.func_77942_o()) {
                            pw.println("currency." + i + ".nbt=" + cur.func_77978_p().toString());
                        }
                    } else {
                        // An empty slot is written only as a comment, so its amount is not saved
                        // and a later load keeps the in-memory value.
                        pw.println("# currency." + i + " = не установлена");
                    }
                    pw.println();
                }
            } finally {
                pw.close();
            }
        } catch (Exception e) {
            System.err.println("[NPC Trader] Ошибка сохранения currencies.cfg");
            e.printStackTrace();
        }
    }

    // ─── ПЕРЕЗАГРУЗКА ─────────────────────────────────────────────────────

    public static void reload() {
        // With no file, reload changes nothing. Otherwise the file is read over the current pool,
        // which is not reset first.
        if (currencyFile == null || !currencyFile.exists()) return;
        loadCurrencies();
        // Применяем новые валюты ко всем торговцам
        for (TraderData data : TraderDataManager.getAllTraders()) {
            // Pushes the reloaded pool into every trader known to TraderDataManager.
            applyToTrader(data);
        }
    }

    // ─── ЧТЕНИЕ PROPERTY-ФАЙЛА ────────────────────────────────────────────

    private static Map<String, String> readProperties(File file) throws IOException {
        // Lines are trimmed, and blank lines and lines starting with '#' are skipped. Each line is
        // split at its first '=', so "currency.0.damage = 3" gives key "currency.0.damage" and
        // value "3". A later duplicate key replaces an earlier one.
        Map<String, String> props = new LinkedHashMap<>();
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            if (eq > 0) {
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                props.put(key, value);
            }
        }
        br.close();
        return props;
    }
}
