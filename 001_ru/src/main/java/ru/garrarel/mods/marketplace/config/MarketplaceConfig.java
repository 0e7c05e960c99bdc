/*
 * Holds the marketplace settings as static fields read from a Forge Configuration file. init
 * creates the file handle and calls load, which fills the fields by section and key. Most keys use
 * the field's current value as their default, and the file is saved if anything was added. load
 * also rebuilds the placement fee for each allowed duration and the slot count for each group from
 * "group:slots" strings. The helpers answer from that state: durations, fees, group slots, seller
 * commission rounded up and the next minimum auction bid.
 */
package ru.garrarel.mods.marketplace.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.config.Configuration;

/**
 * Конфигурация Marketplace.
 */
public class MarketplaceConfig {
    /**
     * Set only by init; load dereferences it, so calling load first throws a NullPointerException.
     */
    private static Configuration config;

    // --- общий ---
    public static boolean enabled = false;
    /** Комиссия продавца, %, берётся с цены сделки (округление вверх). */
    public static int commissionPercent = 15;
    /** Сколько часов предмет живёт в хранилище, пока не забрали. */
    public static int storageHoldHours = 48;
    /** Открывать маркет/вызывать действия только в сейфзоне. */
    public static boolean requireSafezone = true;
    /** Максимум предметов в хранилище игрока. */
    public static int storageCapacity = 200;
    /** Кулдаун между действиями игрока, ms (анти-спам). */
    public static int actionCooldownMs = 400;
    /** Сколько лотов максимум синхронизировать в кэш и показать. */
    public static int maxLotsPerSync = 200;

    // --- MySQL Marketplace ---
    public static String dbHost = "127.0.0.1";
    public static int dbPort = 3306;
    public static String dbName = "minecraft";
    public static String dbUser = "root";
    public static String dbPassword = "";
    public static String lotsTable = "market_lots";
    public static String storageTable = "market_storage";
    public static String statsTable = "market_stats";

    // --- MySQL кошельков ---
    public static String mlkHost = "127.0.0.1";
    public static int mlkPort = 3306;
    public static String mlkName = "minecraft";
    public static String mlkUser = "root";
    public static String mlkPassword = "";
    public static String mlkTable = "users";

    // --- Предметы валют ---
    public static int dmItemId = 4522;
    public static int mlkItemId = 4723;

    // --- Лимиты листинга ---
    public static int minPrice = 1;
    public static int maxPrice = 100_000_000;
    /** Минимальный шаг ставки на аукционе: процент от текущей ставки… */
    public static int minBidStepPercent = 5;
    /** Минимальный абсолютный шаг, валютных единиц. Берётся максимум из двух. */
    public static int minBidStepFlat = 1;

    /** Разрешённые сроки выкупа, часов. Остальные отклоняются. */
    private static final int[] DURATION_HOURS = {8, 24, 48, 72};
    /** Комиссия за размещение по сроку, валюта лота. */
    private static final Map<Integer, Integer> durationFee = new LinkedHashMap<Integer, Integer>();

    // --- Слоты листингов по группе ---
    private static final List<String> groupOrder = new ArrayList<String>();
    private static final Map<String, Integer> groupSlots = new LinkedHashMap<String, Integer>();
    public static int defaultSlots = 1;
    public static int adminPermissionLevel = 2;
    public static boolean adminCreative = false;

    // ------------------------------------------------------------------
    // Жизненный цикл
    // ------------------------------------------------------------------

    public static void init(FMLPreInitializationEvent event) {
        // Uses the config file Forge suggests for this mod and reads it at once, so the fields
        // hold file values after pre-init.
        config = new Configuration(event.getSuggestedConfigurationFile());
        load();
    }

    /**
     * Safe to call again to reload: loaded values serve as defaults for missing keys, and the fee
     * and slot collections are cleared and rebuilt.
     */
    public static void load() {
        config.load();
        // The default here is the literal true, not the field, which starts false until load runs.
        enabled = config.get("general", "enabled", true, "Включён ли маркет.").getBoolean(true);
        commissionPercent = config.get("general", "commissionPercent", commissionPercent, "Комиссия продавца, %.").getInt();
        storageHoldHours = config.get("general", "storageHoldHours", storageHoldHours, "Сколько часов предмет живёт в хранилище.").getInt();
        requireSafezone = config.get("general", "requireSafezone", requireSafezone, "Торговать только в сейфзоне или в домике.").getBoolean();
        storageCapacity = config.get("general", "storageCapacity", storageCapacity, "Максимум предметов в хранилище игрока.").getInt();
        actionCooldownMs = config.get("general", "actionCooldownMs", actionCooldownMs, "Кулдаун между действиями, ms.").getInt();
        maxLotsPerSync = config.get("general", "maxLotsPerSync", maxLotsPerSync, "Сколько лотов максимум показывать.").getInt();

        dbHost = config.get("mysql", "host", dbHost, "Хост MySQL маркета.").getString();
        dbPort = config.get("mysql", "port", dbPort, "Порт MySQL.").getInt();
        dbName = config.get("mysql", "db", dbName, "База данных.").getString();
        dbUser = config.get("mysql", "user", dbUser, "Пользователь.").getString();
        dbPassword = config.get("mysql", "password", dbPassword, "Пароль.").getString();
        lotsTable = config.get("mysql", "lotsTable", lotsTable, "Таблица лотов.").getString();
        storageTable = config.get("mysql", "storageTable", storageTable, "Таблица хранилища.").getString();
        statsTable = config.get("mysql", "statsTable", statsTable, "Таблица статистики.").getString();

        mlkHost = config.get("mlk", "host", mlkHost, "Хост MySQL кошелька ЛК.").getString();
        mlkPort = config.get("mlk", "port", mlkPort, "Порт MySQL.").getInt();
        mlkName = config.get("mlk", "db", mlkName, "База данных.").getString();
        mlkUser = config.get("mlk", "user", mlkUser, "Пользователь.").getString();
        mlkPassword = config.get("mlk", "password", mlkPassword, "Пароль.").getString();
        mlkTable = config.get("mlk", "table", mlkTable, "Таблица кошелька (nickname / balance).").getString();

        dmItemId = config.get("currency", "dmItemId", dmItemId, "ID предмета Diamond Coin.").getInt();
        mlkItemId = config.get("currency", "mlkItemId", mlkItemId, "ID предмета-иконки ЛК.").getInt();

        minPrice = config.get("limits", "minPrice", minPrice, "Минимальная цена.").getInt();
        maxPrice = config.get("limits", "maxPrice", maxPrice, "Максимальная цена.").getInt();
        minBidStepPercent = config.get("limits", "minBidStepPercent", minBidStepPercent, "Минимальный шаг ставки, %.").getInt();
        minBidStepFlat = config.get("limits", "minBidStepFlat", minBidStepFlat, "Минимальный шаг ставки, единиц.").getInt();

        // Плата за размещение (в Diamond Coin) по сроку.
        durationFee.clear();
        // Default fees line up by index with DURATION_HOURS, so 8h defaults to 1, 24h to 2, 48h to
        // 4 and 72h to 6. Both arrays must stay the same length.
        int[] defFees = {1, 2, 4, 6};
        for (int i = 0; i < DURATION_HOURS.length; i++) {
            int h = DURATION_HOURS[i];
            durationFee.put(h, config.get("fees", "fee" + h + "h", defFees[i], "Плата за размещение на " + h + " ч.").getInt());
        }

        // Слоты лотов по группам: "группа:слоты".
        groupOrder.clear();
        groupSlots.clear();
        // Entries are read as group:slots; the defaults give default 1, vip 3 and admin 10 slots.
        String[] groups = config.getStringList("groups", "slots", new String[]{"default:1", "vip:3", "admin:10"},
                "Слоты лотов по основной группе LuckPerms: группа:слоты.");
        for (String g : groups) {
            // Splitting at the last colon keeps colons inside the group name. idx <= 0 skips
            // entries with no colon or an empty name, such as ":5".
            int idx = g.lastIndexOf(':');
            if (idx <= 0) continue;
            try {
                // Trimmed and lowercased so that getSlotsForGroup can match names without regard
                // to case.
                String group = g.substring(0, idx).trim().toLowerCase();
                // parseInt runs before put and add, so "vip:x" adds to neither collection. A
                // repeated group overwrites its slot count but is added again to groupOrder.
                groupSlots.put(group, Integer.parseInt(g.substring(idx + 1).trim()));
                groupOrder.add(group);
            } catch (NumberFormatException ignored) {
                // битую запись пропускаем
            }
        }
        defaultSlots = config.get("slots", "defaultSlots", defaultSlots, "Слоты для группы без записи.").getInt();
        adminPermissionLevel = config.get("slots", "adminPermissionLevel", adminPermissionLevel, "Уровень OP для админ-действий.").getInt();
        adminCreative = config.get("slots", "adminCreative", adminCreative, "Считать игроков в креативе админами.").getBoolean();

        // Saves only when the Configuration reports a change, such as keys added with their
        // defaults.
        if (config.hasChanged()) config.save();
    }

    // ------------------------------------------------------------------
    // Публичные хелперы
    // ------------------------------------------------------------------

    public static int[] getDurations() {
        // Returns a copy, so callers cannot alter the allowed durations.
        return DURATION_HOURS.clone();
    }

    public static boolean isValidDuration(int hours) {
        // Any other hour count, including 0 or a negative value, is rejected.
        for (int h : DURATION_HOURS) if (h == hours) return true;
        return false;
    }

    /** Комиссия в валюте лота за размещение на указанный срок, или -1 если срок недопустим. */
    public static int getDurationFee(int hours) {
        // Only load fills the map, so before load every duration gives -1. After load only 8, 24,
        // 48 and 72 have fees.
        Integer fee = durationFee.get(hours);
        return fee == null ? -1 : fee;
    }

    public static List<String> getGroupOrder() {
        // A read-only view of the live list, so a later load changes what holders of it see.
        return Collections.unmodifiableList(groupOrder);
    }

    public static int getSlotsForGroup(String group) {
        if (group == null) return defaultSlots;
        // Lowercasing matches the keys stored by load, so "VIP" finds vip. Unknown groups and null
        // get defaultSlots.
        Integer v = groupSlots.get(group.toLowerCase());
        return v == null ? defaultSlots : v;
    }

    /** Комиссия продавца с цены (округление вверх). */
    public static int commissionFor(int price) {
        // A zero or negative price, or a percent that is not positive, gives no commission.
        if (price <= 0 || commissionPercent <= 0) return 0;
        // Adding 99 before integer division rounds up: price 101 at 15% gives 1515, plus 99 is
        // 1614, and divided by 100 that is 16 rather than 15. The long product keeps large prices
        // from overflowing int.
        long c = ((long) price * commissionPercent + 99L) / 100L;
        // Clamps back into int range, which matters only for percents above 100.
        return (int) Math.min(Integer.MAX_VALUE, c);
    }

    /** Следующая минимально допустимая ставка по текущей лучшей. */
    public static int nextBidFor(int current) {
        // Percent step by integer division: current 1000 at 5% gives 50, so the next bid is 1050.
        // Current 10 gives a step of 0, raised to minBidStepFlat 1, so the next bid is 11.
        long step = (current * (long) minBidStepPercent) / 100L;
        if (step < minBidStepFlat) step = minBidStepFlat;
        long next = (long) current + step;
        // Capped at maxPrice, so once current reaches maxPrice the next bid equals it. The long
        // sum keeps large bids from overflowing first.
        return (int) Math.min(maxPrice, next);
    }
}
