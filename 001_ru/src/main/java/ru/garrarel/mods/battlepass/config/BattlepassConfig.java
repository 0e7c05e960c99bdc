/*
 * Reads battlepass settings from a Forge Configuration file into static fields and lookup tables
 * that the rest of the mod queries. init creates the Configuration and calls load, which can run
 * again later and clears every collection first. load then reads general values, rate dates and
 * database sections, puts all reward sections into rewardsById, loads exp packs, and finally
 * resolves the per-level reward ids against that map. Getters answer by level number starting at
 * 1, by experience, by pack index or by day number counted in Moscow local time.
 */
package ru.garrarel.mods.battlepass.config;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.mods.battlepass.common.Reward;
import ru.garrarel.mods.battlepass.common.RewardType;

/**
 * Настройки батлпасса: сезон, пороги уровней, награды,
 * магазин опыта и дни повышенных множителей.
 */
public class BattlepassConfig {

    /**
     * Set only by init; load dereferences it, so init must run before any load or reload.
     */
    private static Configuration config;

    public static boolean enabled = true;
    /** Максимальное число уровней (по умолчанию 30). */
    public static int maxLevels = 30;

    /** Начало сезона в unix time (секунды). 0 = не используется. */
    public static long seasonStartUnix = 0;
    /** Конец сезона (unix time). 0 = не используется. */
    public static long seasonEndUnix = 0;

    /** Сколько часов онлайна нужно набрать, чтобы получить бонус. */
    public static int onlineHoursForBonus = 2;
    /** Размер бонус-награды за онлайн (опыт). */
    public static int onlineExpReward = 500;

    /** БД прогресса. */
    public static String dbHost = "127.0.0.1", dbName = "minecraft", dbUser = "root", dbPassword = "",
            dbTable = "battlepass_progress";
    public static int dbPort = 3306;

    /** БД с балансом МЛК. */
    public static String mlkHost = "127.0.0.1", mlkName = "minecraft", mlkUser = "root", mlkPassword = "",
            mlkTable = "users";
    public static int mlkPort = 3306;

    /** Стоимость прем-ветки в МЛК. */
    public static int primeCost = 5000;

    /** Включён ли магазин опыта. */
    public static boolean expShopEnabled = true;

    /** Коэффициент опыта для прем-ветки. */
    public static double coefPrimeExp = 1.0;
    /** Коэффициент опыта для игроков группы secretGroup. */
    public static double coefSecretExp = 1.0;

    /** Имя группы для coefSecretExp. */
    public static String secretGroup = "secret";

    /** Множитель онлайн-бонуса для выбранных дней. 1.0 = обычный. */
    public static double coefOnlineRate = 1.0;
    /** Множитель за задачи для выбранных дней. 1.0 = обычный. */
    public static double coefTaskRate = 1.0;

    /** Дни в МСК-отсчете (дни с 1970-01-01), на которые действует повышенный онлайн-бонус. */
    private static final Set<Integer> onlineRateDays = new HashSet<Integer>();
    /** Дни в МСК-отсчете, на которые действует повышенный множитель задач. */
    private static final Set<Integer> taskRateDays = new HashSet<Integer>();
    /** Исходные строки дат (МСК) для онлайн-бонуса — для отображения. */
    private static final List<String> onlineRateDateStrings = new ArrayList<String>();
    /** Исходные строки дат (МСК) для задач — для отображения. */
    private static final List<String> taskRateDateStrings = new ArrayList<String>();

    /** Суммарный опыт, нужный для каждого уровня. */
    private static final List<Integer> thresholds = new ArrayList<Integer>();

    /** Все зарегистрированные награды по id в нижнем регистре. */
    private static final Map<String, Reward> rewardsById = new LinkedHashMap<String, Reward>();

    /** Массивы наград, индекс — номер уровня минус 1. */
    private static Reward[] mainRewards = new Reward[0];
    private static Reward[] donateRewards = new Reward[0];

    /** Набор опыта. */
    public static class ExpPack {
        /**
         * One shop pack: its config id, the label shown in the shop, its price in МЛК and the exp
         * it grants.
         */
        public final String id, label;
        public final int mlk, exp;
        public ExpPack(String id, String label, int mlk, int exp) {
            this.id = id; this.label = label; this.mlk = mlk; this.exp = exp;
        }
    }
    private static final List<ExpPack> expPacks = new ArrayList<ExpPack>();

    public static void init(FMLPreInitializationEvent event) {
        config = new Configuration(event.getSuggestedConfigurationFile());
        load();
    }

    public static void load() {
        config.load();
        // Повторная загрузка (/bp reload) начинает с пустых списков.
        thresholds.clear();
        // Clearing rewardsById means an id removed from the config is no longer found when levels
        // are resolved below; mainRewards and donateRewards are not cleared here but replaced at
        // the end of load.
        rewardsById.clear();
        expPacks.clear();
        onlineRateDays.clear();
        taskRateDays.clear();
        onlineRateDateStrings.clear();
        taskRateDateStrings.clear();

        enabled = config.get("general", "enabled", true, "Включён ли боевой пропуск.").getBoolean(true);
        maxLevels = config.get("general", "maxLevels", 30, "Максимальное число уровней.").getInt(30);
        // Season bounds are read as text and parsed with Long.parseLong after trimming, so they
        // are held as long values.
        seasonStartUnix = Long.parseLong(config.get("general", "seasonStartUnix", "0",
                "Начало сезона (unix time, секунды). 0 = не используется.").getString().trim());
        seasonEndUnix = Long.parseLong(config.get("general", "seasonEndUnix", "0",
                "Конец сезона (unix time, секунды). 0 = не используется.").getString().trim());
        onlineHoursForBonus = config.get("general", "onlineHoursForBonus", 2,
                "Сколько часов онлайна за сутки (МСК) нужно для бонуса.").getInt(2);
        onlineExpReward = config.get("general", "onlineExpReward", 500, "Опыт за онлайн-бонус.").getInt(500);
        primeCost = config.get("general", "primeCost", 5000, "Стоимость PRIME в МЛК.").getInt(5000);
        expShopEnabled = config.get("general", "expShopEnabled", true, "Включён ли магазин опыта.").getBoolean(true);

        coefPrimeExp = config.get("coefficients", "coefPrimeExp", 1.0, "Множитель опыта для PRIME.").getDouble(1.0);
        coefSecretExp = config.get("coefficients", "coefSecretExp", 1.0, "Множитель опыта для группы secretGroup.").getDouble(1.0);
        secretGroup = config.get("coefficients", "secretGroup", "secret", "Группа для coefSecretExp.").getString();
        coefOnlineRate = config.get("coefficients", "coefOnlineRate", 1.0, "Множитель онлайн-бонуса в дни onlineRateDates.").getDouble(1.0);
        coefTaskRate = config.get("coefficients", "coefTaskRate", 1.0, "Множитель опыта за задания в дни taskRateDates.").getDouble(1.0);
        // Each call fills both the day-number set used by the rate getters and the list of
        // original strings returned by getOnlineRateDates and getTaskRateDates.
        loadRateDays(config.getStringList("onlineRateDates", "coefficients", new String[0],
                "Даты (дд.ММ.гггг, МСК) повышенного онлайн-бонуса."), onlineRateDays, onlineRateDateStrings);
        loadRateDays(config.getStringList("taskRateDates", "coefficients", new String[0],
                "Даты (дд.ММ.гггг, МСК) повышенного опыта за задания."), taskRateDays, taskRateDateStrings);

        dbHost = config.get("database", "host", dbHost, "Хост MySQL (прогресс).").getString();
        dbPort = config.get("database", "port", 3306, "Порт MySQL.").getInt(3306);
        dbName = config.get("database", "db", dbName, "База данных.").getString();
        dbUser = config.get("database", "user", dbUser, "Пользователь.").getString();
        dbPassword = config.get("database", "password", dbPassword, "Пароль.").getString();
        dbTable = config.get("database", "table", dbTable, "Таблица прогресса.").getString();

        mlkHost = config.get("mlk", "host", mlkHost, "Хост MySQL (кошелёк МЛК).").getString();
        mlkPort = config.get("mlk", "port", 3306, "Порт MySQL.").getInt(3306);
        mlkName = config.get("mlk", "db", mlkName, "База данных.").getString();
        mlkUser = config.get("mlk", "user", mlkUser, "Пользователь.").getString();
        mlkPassword = config.get("mlk", "password", mlkPassword, "Пароль.").getString();
        mlkTable = config.get("mlk", "table", mlkTable, "Таблица кошелька (nickname / balance).").getString();

        // The reward loaders must run before the level lists are resolved further down, because
        // resolveReward only finds ids already in rewardsById. They share one map keyed by
        // lowercase id, so an id listed in two sections keeps the later loader's reward: "money1"
        // listed in both lootsets and monies ends up as the MONEY reward.
        loadLootsets();
        loadMoney();
        loadOpencases();
        loadCommands();
        loadExpPacks();

        // Уровни: суммарный опыт и id наград (main — бесплатная ветка, donate — PRIME).
        String[] defMain = new String[maxLevels];
        String[] defDonate = new String[maxLevels];
        int[] defThresholds = new int[maxLevels];
        String[] mainCycle = {"money1", "lootset1", "opencase1", "lootset2", "money2", "lootset3"};
        String[] donateCycle = {"lootset1", "money2", "command1", "opencase2", "lootset3", "money3"};
        for (int i = 0; i < maxLevels; i++) {
            // Default thresholds are cumulative: level 1 needs 1000 exp, level 3 needs 3000.
            defThresholds[i] = (i + 1) * 1000;
            // Ids repeat through the six-entry cycles by index: level 7 (i = 6) gets mainCycle[0],
            // "money1", and donateCycle[0], "lootset1".
            defMain[i] = mainCycle[i % mainCycle.length];
            defDonate[i] = donateCycle[i % donateCycle.length];
        }
        int[] th = config.get("levels", "thresholds", defThresholds,
                "Суммарный опыт для уровней 1, 2, 3, ... (по возрастанию).").getIntList();
        // The level count is the smaller of the number of listed thresholds and maxLevels; with
        // maxLevels 30 and 20 values there are 20 levels. Values are taken as listed, without
        // checking that they ascend.
        for (int i = 0; i < th.length && i < maxLevels; i++) thresholds.add(th[i]);
        String[] main = config.getStringList("main", "levels", defMain, "ID наград бесплатной ветки по уровням.");
        String[] donate = config.getStringList("donate", "levels", defDonate, "ID наград PRIME-ветки по уровням.");
        // Reward arrays follow the threshold count, not maxLevels; a level past the end of the
        // main or donate list, or with an unknown id, gets null.
        mainRewards = new Reward[thresholds.size()];
        donateRewards = new Reward[thresholds.size()];
        for (int i = 0; i < thresholds.size(); i++) {
            mainRewards[i] = i < main.length ? resolveReward(main[i]) : null;
            donateRewards[i] = i < donate.length ? resolveReward(donate[i]) : null;
        }

        // Saving only on change writes newly added keys with their defaults back to the file.
        if (config.hasChanged()) config.save();
    }

    /** Находит награду по id (без учёта регистра). */
    private static Reward resolveReward(String ref) {
        // Null or blank references return null silently; a non-blank unknown id is logged to
        // stderr and also returns null. The lookup trims and lowercases, matching how the loaders
        // store their keys.
        if (ref == null) return null;
        ref = ref.trim();
        if (ref.isEmpty()) return null;
        Reward r = rewardsById.get(ref.toLowerCase());
        if (r == null) {
            System.err.println("[Battlepass] награда не найдена по ID: '" + ref + "'");
        }
        return r;
    }

    private static void loadLootsets() {
        String[] names = config.getStringList("lootsets", "lootsets",
                new String[]{"lootset1", "lootset2", "lootset3"},
                "Список ID лутсетов. Содержимое — в секциях [lootset_<id>].");
        for (String name : names) {
            // The section name uses the id as written while the map key is lowercased, so
            // "LootSet1" reads from [lootset_LootSet1] but is found in any letter case.
            String cat = "lootset_" + name;
            String[] itemStrs = config.getStringList("items", cat,
                    new String[]{"4343:3 10", "4344:3 2", "4556:3 1"},
                    "Предметы лутсета: itemId:meta count. Пример: 265:0 5 = 5 железных слитков.");
            Reward r = new Reward(RewardType.LOOTSET, name);
            // Lines that parseItemStack rejects are dropped, so a lootset can end up with no
            // items; Reward.buildView handles that empty list.
            for (String is : itemStrs) {
                ItemStack stack = parseItemStack(is);
                if (stack != null) {
                    r.items.add(stack);
                }
            }
            // If the same name appears twice in the list, the second pass replaces the first
            // reward under the same key.
            rewardsById.put(name.toLowerCase(), r);
        }
    }

    private static void loadMoney() {
        String[] names = config.getStringList("money", "monies",
                new String[]{"money1", "money2", "money3"},
                "Список ID наград-монет. Сумма — в секциях [money_<id>].");
        for (String name : names) {
            String cat = "money_" + name;
            // A missing amount defaults to 100.
            int amount = config.get(cat, "amount", 100, "Сколько МЛК выдать.").getInt(100);
            Reward r = new Reward(RewardType.MONEY, name);
            r.money = amount;
            rewardsById.put(name.toLowerCase(), r);
        }
    }

    private static void loadOpencases() {
        String[] names = config.getStringList("opencase", "opencases",
                new String[]{"opencase1", "opencase2"},
                "Список ID наград-кейсов. Имя кейса — в секциях [opencase_<id>].");
        for (String name : names) {
            String cat = "opencase_" + name;
            String caseName = config.get(cat, "case", "ALL IN#1",
                    "Имя файла кейса из vShop/randomGroups/ без расширения .txt.").getString();
            Reward r = new Reward(RewardType.OPENCASE, name);
            r.caseName = caseName;
            rewardsById.put(name.toLowerCase(), r);
        }
    }

    private static void loadCommands() {
        String[] names = config.getStringList("commands", "commandlist",
                new String[]{"command1", "command2"},
                "Список ID наград-команд. Детали — в секциях [command_<id>].");
        for (String name : names) {
            String cat = "command_" + name;
            String display = config.get(cat, "display", "Особая награда",
                    "Текст, показываемый игроку при наведении.").getString();
            String[] cmds = config.getStringList("commands", cat,
                    new String[]{"lp user %nickname% parent addtemp god 14d"},
                    "Команды от имени консоли. %nickname% заменяется на ник игрока.");
            Reward r = new Reward(RewardType.COMMAND, name);
            r.commandDisplay = display;
            for (String c : cmds) {
                // Null and blank command lines are dropped, and the rest are stored trimmed.
                if (c != null && !c.trim().isEmpty()) {
                    r.commands.add(c.trim());
                }
            }
            rewardsById.put(name.toLowerCase(), r);
        }
    }

    private static void loadExpPacks() {
        String[] defIds = {"pack1", "pack2", "pack3", "pack4", "pack5", "pack6"};
        String[] defLabels = {"Искра", "Заряд", "Импульс", "Рывок", "Прорыв", "Легенда"};
        int[] defExp = {100, 250, 500, 1000, 2500, 5000};
        int[] defMlk = {49, 99, 179, 329, 749, 1399};
        String[] names = config.getStringList("expshop", "packlist", defIds,
                "Список ID наборов опыта. Детали — в секциях [exppack_<id>]. Покупаются за МЛК.");
        // The index i drives both the name and the defaults, so skipped blank entries still use up
        // a position: defaults follow the place in packlist, and names past the sixth fall back to
        // label "Набор опыта", 500 exp and 200 МЛК.
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (name == null || name.trim().isEmpty()) continue;
            name = name.trim();
            String cat = "exppack_" + name;
            // значения по умолчанию берутся по позиции в списке
            String dLabel = i < defLabels.length ? defLabels[i] : "Набор опыта";
            int dExp = i < defExp.length ? defExp[i] : 500;
            int dMlk = i < defMlk.length ? defMlk[i] : 200;
            String label = config.get(cat, "label", dLabel,
                    "Название набора (показывается в магазине).").getString();
            int exp = config.get(cat, "exp", dExp,
                    "Сколько опыта зачислить при покупке.").getInt(dExp);
            int mlk = config.get(cat, "mlk", dMlk,
                    "Цена набора в МЛК.").getInt(dMlk);
            // Packs with exp or price of zero or less are left out, which shifts expPacks indexes:
            // if pack2 has exp 0, getExpPack(1) returns pack3.
            if (exp > 0 && mlk > 0) {
                expPacks.add(new ExpPack(name, label, mlk, exp));
            }
        }
    }

    /**
     * Парсит список дат (строки в формате дд.мм.гггг по московскому времени)
     * в множество целочисленных номеров суток.
     */
    private static void loadRateDays(String[] raw, Set<Integer> days, List<String> strings) {
        if (raw == null) return;
        TimeZone tz = TimeZone.getTimeZone("Europe/Moscow");
        // Non-lenient parsing rejects out-of-range day or month values instead of rolling them
        // over into the next month; text after a valid date is ignored by DateFormat.parse.
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy");
        fmt.setTimeZone(tz);
        fmt.setLenient(false);
        for (String s : raw) {
            if (s == null) continue;
            s = s.trim();
            if (s.isEmpty()) continue;
            try {
                Date d = fmt.parse(s);
                long ms = d.getTime();
                // parse returns the UTC instant of midnight Moscow time; adding the zone offset at
                // that instant shifts it to local wall time, so integer division by one day's
                // milliseconds gives a whole Moscow day number. At UTC+3, local midnight is 21:00
                // UTC of the prior day, and the extra three hours land exactly on a day boundary.
                // The rate getters only match day numbers computed the same way.
                int day = (int) ((ms + tz.getOffset(ms)) / 86_400_000L);
                days.add(day);
                strings.add(s);
            } catch (ParseException ex) {
                System.err.println("[Battlepass] неверная дата рейта: '" + s
                        + "' (ожидается формат дд.ММ.гггг)");
            }
        }
    }

    /** Множитель онлайн-бонуса для данного номера суток (МСК). */
    public static double getOnlineRate(int mskDay) {
        // On days outside the set the multiplier is 1.0 whatever coefOnlineRate holds; getTaskRate
        // works the same way with coefTaskRate.
        return onlineRateDays.contains(mskDay) ? coefOnlineRate : 1.0;
    }

    /** Множитель за задачи для данного номера суток (МСК). */
    public static double getTaskRate(int mskDay) {
        return taskRateDays.contains(mskDay) ? coefTaskRate : 1.0;
    }

    /** Есть ли такой день в списке повышенного онлайн-бонуса. */
    public static boolean isOnlineRateDay(int mskDay) {
        return onlineRateDays.contains(mskDay);
    }

    /** Есть ли такой день в списке повышенного множителя задач. */
    public static boolean isTaskRateDay(int mskDay) {
        return taskRateDays.contains(mskDay);
    }

    /** Исходные строки дат онлайн-бонуса (формат дд.ММ.гггг по МСК). */
    public static List<String> getOnlineRateDates() {
        // Returns a read-only view of the live list, which load clears and refills rather than
        // replaces, so a view held across a reload shows the current dates.
        return Collections.unmodifiableList(onlineRateDateStrings);
    }

    /** Исходные строки дат множителя задач (формат дд.ММ.гггг по МСК). */
    public static List<String> getTaskRateDates() {
        return Collections.unmodifiableList(taskRateDateStrings);
    }

    /**
     * Парсит строку предмета «itemId:meta count» в ItemStack.
     * Запятая допускается как разделитель. Возвращает null при ошибке.
     */
    public static ItemStack parseItemStack(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.isEmpty()) return null;
        // Commas become spaces, so "265:0,5" parses like "265:0 5"; tokens after the count are
        // ignored.
        s = s.replace(',', ' ');
        String[] parts = s.trim().split("\\s+");
        if (parts.length == 0) return null;
        try {
            String idMeta = parts[0];
            int meta = 0;
            int id;
            if (idMeta.contains(":")) {
                // "265:" splits into a single part, so im[1] throws and the catch below returns
                // null; parts after a second colon are ignored.
                String[] im = idMeta.split(":");
                id = Integer.parseInt(im[0].trim());
                meta = Integer.parseInt(im[1].trim());
            } else {
                id = Integer.parseInt(idMeta.trim());
            }
            int count = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
            // An unknown numeric id is logged and returns null before any stack is made.
            Item item = Item.func_150899_d(id);
            if (item == null) {
                System.err.println("[Battlepass] неизвестный предмет: " + raw);
                return null;
            }
            // The count is clamped to at least 1; meta is used as given, including negative
            // values.
            return new ItemStack(item, Math.max(1, count), meta);
        } catch (Exception ex) {
            System.err.println("[Battlepass] не удалось разобрать предмет: " + raw);
            return null;
        }
    }

    public static int getLevelCount() { return thresholds.size(); }

    /** Суммарный опыт, нужный для уровня level (начиная с 1). */
    public static int getThreshold(int level) {
        // Level 0 or less needs 0 exp; a level past the last returns Integer.MAX_VALUE, so no int
        // experience amount can exceed it.
        if (level < 1) return 0;
        if (level > thresholds.size()) return Integer.MAX_VALUE;
        return thresholds.get(level - 1);
    }

    public static List<Integer> getThresholds() {
        return Collections.unmodifiableList(thresholds);
    }

    /** Самый высокий уровень, до которого игрок дошел с заданным опытом. */
    public static int levelForExp(int exp) {
        int lvl = 0;
        // Scans from level 1 and stops at the first threshold not reached: with thresholds 1000,
        // 2000, 3000 and exp 2500 it returns 2, and exp below 1000 returns 0. If thresholds do not
        // ascend, levels after a higher earlier threshold are never counted.
        for (int i = 0; i < thresholds.size() && exp >= thresholds.get(i); i++) {
            lvl = i + 1;
        }
        return lvl;
    }

    public static Reward getMainReward(int level) {
        // Out-of-range levels return null, and so can in-range levels whose id was missing or
        // unknown.
        if (level < 1 || level > mainRewards.length) return null;
        return mainRewards[level - 1];
    }

    public static Reward getDonateReward(int level) {
        if (level < 1 || level > donateRewards.length) return null;
        return donateRewards[level - 1];
    }

    public static List<ExpPack> getExpPacks() {
        return Collections.unmodifiableList(expPacks);
    }

    public static ExpPack getExpPack(int index) {
        // The index refers to the filtered pack list, not to positions in packlist.
        if (index < 0 || index >= expPacks.size()) return null;
        return expPacks.get(index);
    }

    /** Идет ли сейчас сезон в unix-времени. Пока оба нуля — всегда true. */
    public static boolean isSeasonActive(long nowUnix) {
        // The start bound is inclusive and the end exclusive, and a value of 0 or less disables
        // that bound. With start 1000 and end 2000, time 2000 is already outside the season.
        if (seasonStartUnix > 0 && nowUnix < seasonStartUnix) return false;
        if (seasonEndUnix > 0 && nowUnix >= seasonEndUnix) return false;
        return true;
    }
}
