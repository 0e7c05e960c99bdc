package ru.garrarel.mods.battlepass.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.mods.battlepass.BattlepassMod;
import ru.garrarel.mods.battlepass.common.Reward;
import ru.garrarel.mods.battlepass.common.RewardView;
import ru.garrarel.mods.battlepass.config.BattlepassConfig;
import ru.garrarel.mods.battlepass.network.PacketBattlepassData;
import ru.garrarel.utils.Pex;

/**
 * Server-side runtime for Battlepass: online records, day/quest rollover, online-time bonus,
 * client packet assembly and admin commands.
 */
public class BattlepassManager {

    private static final BattlepassManager INSTANCE = new BattlepassManager();
    public static BattlepassManager getInstance() { return INSTANCE; }

    /** Live records for online players, keyed by lower-case name. */
    final Map<String, BattlepassRecord> online = new ConcurrentHashMap<String, BattlepassRecord>();

    /** Players whose PRIME charge is in flight (as the marketplace's beginFlow keeps one action a player). */
    final Map<String, Boolean> primeBusy = new ConcurrentHashMap<String, Boolean>();

    /** Work posted from async callbacks to run on the server thread. */
    private final Queue<Runnable> mainThreadQueue = new ConcurrentLinkedQueue<Runnable>();

    /** Used to roll daily quests. */
    private final Random random = new Random();

    private int tickCounter = 0;

    /** Counts {@link #tickSecond} calls; every 60th one flushes the records. */
    private int secondCounter = 0;

    private BattlepassManager() {}

    /** Enabled AND the DB layer is up. */
    public static boolean isActive() {
        return BattlepassConfig.enabled && BattlepassMod.db != null;
    }

    public void onServerStart() {
        online.clear();
        mainThreadQueue.clear();
    }

    /** Saves every live record before the DB layer is closed. */
    public void onServerStop() {
        if (BattlepassMod.db == null) return;
        for (BattlepassRecord rec : online.values()) BattlepassMod.db.saveAsync(rec);
    }

    /** Queue a closure to run on the server thread (used by the async DB callbacks). */
    public void runOnMainThread(Runnable r) { mainThreadQueue.add(r); }

    // ---------- Player connection ----------

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!isActive() || !(event.player instanceof EntityPlayerMP)) return;
        String key = event.player.func_70005_c_().toLowerCase();
        BattlepassMod.db.loadAsync(key, new RecordLoadConsumer(this, key));
    }

    /** Shows the login banner and bonus chat lines while a season is active. */
    final void sendLoginNotice(EntityPlayerMP p, BattlepassRecord rec) {
        if (!BattlepassConfig.isSeasonActive(nowUnix())) {
            // Between seasons — no banner.
            return;
        }
        int today = currentMskDay();
        boolean taskDay  = BattlepassConfig.isTaskRateDay(today)
                && BattlepassConfig.coefTaskRate > 1.0;
        boolean onlineDay = BattlepassConfig.isOnlineRateDay(today)
                && BattlepassConfig.coefOnlineRate > 1.0;
        boolean prime = rec.isPrime();
        boolean secret = BattlepassManager.hasSecret(rec.getUsername())
                && BattlepassConfig.coefSecretExp > 1.0;

        if (taskDay || onlineDay || prime || secret) {
            StringBuilder hint = new StringBuilder("§6✦ БОЕВОЙ ПРОПУСК");
            if (taskDay) {
                hint.append("\n§e⚡ x").append(fmtMult(BattlepassConfig.coefTaskRate))
                    .append(" опыта за задания сегодня!");
            }
            if (onlineDay) {
                hint.append("\n§b⚡ x").append(fmtMult(BattlepassConfig.coefOnlineRate))
                    .append(" опыта за онлайн сегодня!");
            }
            if (prime) {
                hint.append("\n§d✦ PRIME активен: x").append(fmtMult(BattlepassConfig.coefPrimeExp))
                    .append(" к опыту");
            }
            if (secret) {
                hint.append("\n§5✦ SECRET активен: x").append(fmtMult(BattlepassConfig.coefSecretExp))
                    .append(" к опыту");
            }
            hint.append("\n§7Открыть: §fESC → БОЕВОЙ ПРОПУСК");
            DayZ.sendHint(p, "bp_welcome", hint.toString(), 200);
        }

        // Chat summary — the bonus list is shown only on rate days.
        if (!taskDay && !onlineDay) {
            msg(p, "§6[БоевойПропуск] §7Боевой пропуск активен! Открыть: §fESC → БОЕВОЙ ПРОПУСК§7.");
        } else {
            msg(p, "§6[БоевойПропуск] §eСегодня действуют бонусы опыта:");
            if (taskDay)   msg(p, "§7  • За задания: §ax" + fmtMult(BattlepassConfig.coefTaskRate));
            if (onlineDay) msg(p, "§7  • За онлайн: §ax" + fmtMult(BattlepassConfig.coefOnlineRate));
            if (prime)     msg(p, "§7  • PRIME-множитель: §dx" + fmtMult(BattlepassConfig.coefPrimeExp));
            if (secret)    msg(p, "§7  • SECRET-множитель: §5x" + fmtMult(BattlepassConfig.coefSecretExp));
            msg(p, "§7Подробнее: §fESC → БОЕВОЙ ПРОПУСК§7.");
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        BattlepassRecord rec = online.remove(event.player.func_70005_c_().toLowerCase());
        if (rec != null && BattlepassMod.db != null) BattlepassMod.db.saveAsync(rec);
    }

    // ---------- Tick subscriptions ----------

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Runnable r;
        while ((r = mainThreadQueue.poll()) != null) r.run();
        if (++tickCounter >= 20) {
            tickCounter = 0;
            if (isActive()) tickSecond();
        }
    }


    /** Per-second pass over every online record: bumps online-time, fires the
     *  online-bonus reward when due, rolls the daily quest set at day-change, and flushes
     *  the record to the DB once a minute. */
    private void tickSecond() {
        int today = currentMskDay();
        // The counter is bumped once per call, so a flush happens on every 60th pass (calls 60,
        // 120, ...), not on a wall-clock minute.
        final boolean flush = (++secondCounter % 60 == 0);
        for (BattlepassRecord rec : online.values()) {
            // Keep online_day fresh.
            if (rec.getOnline_day() != today) {
                rec.setOnline_day(today);
                rec.setOnline_seconds(0);
                rec.setOnlineRewarded(false);
            }
            // New calendar day in MSK — roll daily quests and tell the player.
            if (rec.getQuest_day() != today) {
                rollDailyQuests(rec, today);
                EntityPlayerMP p = onlinePlayer(rec.getUsername());
                if (p != null) {
                    msg(p, "§6[БоевойПропуск] §eДоступны новые ежедневные задания! §7Смотрите §f/bp §7→ «Задания».");
                    sendData(p, rec);
                }
            }
            // Counted after the rollover, so the first second of a new day shows as 1, not 0.
            rec.setOnline_seconds(rec.getOnline_seconds() + 1);
            // Online-bonus: if not yet rewarded today and threshold reached → grant exp.
            if (!rec.isOnlineRewarded()
                    && BattlepassConfig.onlineHoursForBonus > 0) {
                // Example: onlineHoursForBonus 2 gives 7200 seconds. A value of 0 or below turns
                // the bonus off entirely.
                int needed = BattlepassConfig.onlineHoursForBonus * 3600;
                if (rec.getOnline_seconds() >= needed) {
                    // Marked as rewarded even outside a season or with a zero reward, so the check
                    // does not fire again later that day.
                    rec.setOnlineRewarded(true);
                    if (BattlepassConfig.isSeasonActive(nowUnix()) && BattlepassConfig.onlineExpReward > 0) {
                        double mult = combineMult(
                            BattlepassConfig.isOnlineRateDay(today), BattlepassConfig.coefOnlineRate,
                            rec.isPrime(),        BattlepassConfig.coefPrimeExp,
                            BattlepassManager.hasSecret(rec.getUsername()), BattlepassConfig.coefSecretExp);
                        // Example: reward 100 with the online-rate day at 2.0 and PRIME at 1.5
                        // gives a multiplier of 3.5, so the gain is 350.
                        int gain = (int) Math.round(BattlepassConfig.onlineExpReward * mult);
                        // Clamped at 0 so a negative configured reward cannot push exp below zero.
                        rec.setExp(Math.max(0, rec.getExp() + gain));
                        EntityPlayerMP p = onlinePlayer(rec.getUsername());
                        if (p != null) {
                            String extra = (mult > 1.0) ? (" §7(x" + fmtMult(mult) + ")") : "";
                            msg(p, "§6[БоевойПропуск] §7Бонус за онлайн: §a+" + gain + " §7опыта." + extra);
                            sendData(p, rec);
                        }
                    }
                    BattlepassMod.db.saveAsync(rec);
                    // Skips the periodic flush for this record, so it is not saved twice on a
                    // flush pass.
                    continue; // already saved above
                }
            }
            // Periodic flush (every 60 sec).
            if (flush) BattlepassMod.db.saveAsync(rec);
        }
    }

    // ---------- API used by packet handlers ----------

    public void requestData(EntityPlayerMP player) {
        if (!isActive()) return;
        String key = player.func_70005_c_().toLowerCase();
        BattlepassRecord rec = online.get(key);
        if (rec != null) {
            sendData(player, rec, true);
            return;
        }
        BattlepassMod.db.loadAsync(key, new OpenRecordConsumer(this, key, player));
    }

    public void sendData(EntityPlayerMP player, BattlepassRecord rec) {
        sendData(player, rec, false);
    }

    public void sendData(EntityPlayerMP player, BattlepassRecord rec, boolean open) {
        // Top-10 first, then the balance, then the packet on the server thread.
        BattlepassMod.db.topAsync(10, new TopListConsumer(this, player.func_70005_c_(), rec, open, player));
    }

    /** Assemble the client packet from the record, the top list and the currency balance. */
    final PacketBattlepassData buildPacket(BattlepassRecord rec, List<TopEntry> top, int balance) {
        PacketBattlepassData p = new PacketBattlepassData();
        final long now = nowUnix();
        p.enabled           = BattlepassConfig.enabled;
        p.seasonActive      = BattlepassConfig.isSeasonActive(now);
        p.seasonEndUnix     = BattlepassConfig.seasonEndUnix;
        p.exp               = rec.getExp();
        p.prime             = rec.isPrime();
        p.onlineSeconds     = rec.getOnline_seconds();
        p.onlineHoursForBonus = BattlepassConfig.onlineHoursForBonus;
        p.onlineRewarded    = rec.isOnlineRewarded();
        p.onlineExpReward   = BattlepassConfig.onlineExpReward;
        p.primeCost         = BattlepassConfig.primeCost;
        p.mlkBalance        = balance;

        // Every level 1..levelCount is shipped with its threshold and both reward views.
        int lc = BattlepassConfig.getLevelCount();
        p.thresholds    = new int[lc];
        p.mainViews     = new RewardView[lc];
        p.donateViews   = new RewardView[lc];
        for (int i = 0; i < lc; i++) {
            int level = i + 1;
            p.thresholds[i] = BattlepassConfig.getThreshold(level);
            Reward m = BattlepassConfig.getMainReward(level);
            Reward d = BattlepassConfig.getDonateReward(level);
            p.mainViews[i]   = (m == null) ? null : m.buildView();
            p.donateViews[i] = (d == null) ? null : d.buildView();
        }
        p.claimedMain   = toIntArray(rec.claimedMainSet());
        p.claimedDonate = toIntArray(rec.claimedDonateSet());

        if (top != null) {
            for (TopEntry t : top) {
                p.topNames.add(t.getUsername());
                p.topExp.add(t.getExp());
                // Any positive stored prime value is sent as 1.
                p.topPrime.add(t.getPrime() > 0 ? 1 : 0);
            }
        }

        // Active daily quests (entries: id → display/exp/progress/target).
        // BattlepassQuests.byId() returns null for a stored key it doesn't know, so skip those.
        for (Map.Entry<String,Integer> e : rec.questMap().entrySet()) {
            BattlepassQuests.QuestDef def = BattlepassQuests.byId(e.getKey());
            if (def == null) continue;
            p.questDisplay.add(def.display);
            p.questExp.add(def.exp);
            p.questTarget.add(def.target);
            // Progress is clamped to the range 0..target. For example, a stored value of 12 with a
            // target of 10 is sent as 10.
            p.questProgress.add(Math.min(def.target, Math.max(0, e.getValue())));
        }
        // "Already rerolled today" is derived from the stored reroll day.
        p.questRerollUsed = (rec.getReroll_day() == currentMskDay());

        // ExpShop packs, read from config at build time.
        p.expShopEnabled = BattlepassConfig.expShopEnabled;
        for (BattlepassConfig.ExpPack ep : BattlepassConfig.getExpPacks()) {
            p.expPackLabels.add(ep.label);
            p.expPackMlk.add(ep.mlk);
            p.expPackExp.add(ep.exp);
        }

        // Multipliers and the rate-day calendar.
        final int today = currentMskDay();
        p.coefPrimeExp       = BattlepassConfig.coefPrimeExp;
        p.secret             = BattlepassManager.hasSecret(rec.getUsername());
        p.coefSecretExp      = BattlepassConfig.coefSecretExp;
        p.coefOnlineRate     = BattlepassConfig.coefOnlineRate;
        p.coefTaskRate       = BattlepassConfig.coefTaskRate;
        p.onlineRateActiveToday = BattlepassConfig.isOnlineRateDay(today);
        p.taskRateActiveToday   = BattlepassConfig.isTaskRateDay(today);
        p.onlineRateDates.addAll(BattlepassConfig.getOnlineRateDates());
        p.taskRateDates.addAll(BattlepassConfig.getTaskRateDates());
        return p;
    }

    public BattlepassRecord onlineRecord(String name) {
        // Keys in the online map are lower case, so the lookup ignores the case of the name it is
        // given.
        return name == null ? null : online.get(name.toLowerCase());
    }

    /** Credits a daily quest of an online player; completing it grants its exp (with multipliers). */
    public void addQuestProgress(EntityPlayerMP player, String questId, int points) {
        if (!isActive() || player == null) return;
        BattlepassRecord rec = onlineRecord(player.func_70005_c_());
        BattlepassQuests.QuestDef def = BattlepassQuests.byId(questId);
        if (rec == null || def == null) return;
        LinkedHashMap<String, Integer> quests = rec.questMap();
        Integer cur = quests.get(def.id);
        // Only today's quests count, and a finished quest stays finished.
        if (cur == null || cur >= def.target) return;
        int progress = Math.min(def.target, cur + points);
        quests.put(def.id, progress);
        rec.setQuestMap(quests);
        if (progress >= def.target && BattlepassConfig.isSeasonActive(nowUnix())) {
            double mult = combineMult(
                BattlepassConfig.isTaskRateDay(currentMskDay()), BattlepassConfig.coefTaskRate,
                rec.isPrime(),        BattlepassConfig.coefPrimeExp,
                BattlepassManager.hasSecret(rec.getUsername()), BattlepassConfig.coefSecretExp);
            int gain = (int) Math.round(def.exp * mult);
            rec.setExp(Math.max(0, rec.getExp() + gain));
            String extra = (mult > 1.0) ? (" §7(x" + fmtMult(mult) + ")") : "";
            msg(player, "§6[БоевойПропуск] §aЗадание «§f" + def.display + "§a» выполнено: §f+" + gain + " §aопыта." + extra);
            sendData(player, rec);
        }
        BattlepassMod.db.saveAsync(rec);
    }

    /** Replaces today's unfinished quests, once per MSK day. */
    public void handleRerollQuests(EntityPlayerMP player) {
        BattlepassRecord rec = onlineRecord(player.func_70005_c_());
        if (!isActive() || rec == null) return;
        int today = currentMskDay();
        if (rec.getReroll_day() == today) {
            msg(player, "§6[БоевойПропуск] §cЗадания уже обновлялись сегодня. Следующее обновление — завтра.");
            sendData(player, rec);
            return;
        }
        rec.setQuestMap(BattlepassQuests.rerollUnfinished(rec.questMap(), random));
        rec.setReroll_day(today);
        BattlepassMod.db.saveAsync(rec);
        msg(player, "§6[БоевойПропуск] §aНевыполненные задания заменены новыми.");
        sendData(player, rec);
    }

    /** Gives the reward of a reached, unclaimed level (the PRIME row needs PRIME). */
    public void handleClaim(EntityPlayerMP player, int level, boolean donate) {
        BattlepassRecord rec = onlineRecord(player.func_70005_c_());
        if (!isActive() || rec == null) return;
        Reward reward = donate ? BattlepassConfig.getDonateReward(level) : BattlepassConfig.getMainReward(level);
        String error = null;
        if (!BattlepassConfig.isSeasonActive(nowUnix())) error = "Сезон боевого пропуска не активен.";
        else if (reward == null) error = "На этом уровне нет награды.";
        else if (BattlepassConfig.levelForExp(rec.getExp()) < level) error = "Уровень " + level + " ещё не достигнут.";
        else if (donate && !rec.isPrime()) error = "Эта награда доступна только с PRIME.";
        else if (rec.isClaimed(donate, level)) error = "Награда уровня " + level + " уже получена.";
        else if (!RewardGranter.grant(player, reward)) error = "Не удалось выдать награду.";
        if (error != null) {
            msg(player, "§6[БоевойПропуск] §c" + error);
            sendData(player, rec);
            return;
        }
        rec.markClaimed(donate, level);
        BattlepassMod.db.saveAsync(rec);
        msg(player, "§6[БоевойПропуск] §aНаграда уровня §f" + level + (donate ? " §d(PRIME)" : "") + " §aполучена!");
        sendData(player, rec);
    }

    /** Charges primeCost MLK; PrimeBuyTask switches PRIME on when the charge went through. */
    public void handleBuyPrime(EntityPlayerMP player) {
        BattlepassRecord rec = onlineRecord(player.func_70005_c_());
        if (!isActive() || rec == null) return;
        if (rec.isPrime()) {
            msg(player, "§6[БоевойПропуск] §7PRIME уже активен.");
            return;
        }
        if (primeBusy.putIfAbsent(rec.getUsername(), Boolean.TRUE) != null) {
            msg(player, "§6[БоевойПропуск] §7Покупка PRIME уже выполняется.");
            return;
        }
        int cost = BattlepassConfig.primeCost;
        BattlepassMod.mlk.tryWithdrawAsync(player.func_70005_c_(), cost, new PrimeBuyConsumer(this, player, cost, rec));
    }

    /** Charges the pack's MLK price; ExpPackTask adds its exp when the charge went through. */
    public void handleBuyExp(EntityPlayerMP player, int index) {
        BattlepassRecord rec = onlineRecord(player.func_70005_c_());
        BattlepassConfig.ExpPack pack = BattlepassConfig.getExpPack(index);
        if (!isActive() || rec == null || pack == null || !BattlepassConfig.expShopEnabled) return;
        BattlepassMod.mlk.tryWithdrawAsync(player.func_70005_c_(), pack.mlk,
                new ExpPackConsumer(this, player, pack.mlk, pack, rec, pack.exp));
    }

    /** Online target: changes the live record; offline: changes the row in the DB. */
    public void adminGiveExp(ICommandSender admin, String targetName, int delta) {
        BattlepassRecord rec = onlineRecord(targetName);
        if (rec == null) {
            BattlepassMod.db.adminAddExpAsync(targetName, delta, new GiveExpConsumer(this, admin, targetName));
            return;
        }
        rec.setExp(Math.max(0, rec.getExp() + delta));
        applyAdminExp(admin, targetName, rec);
    }

    public void adminSetExp(ICommandSender admin, String targetName, int value) {
        BattlepassRecord rec = onlineRecord(targetName);
        if (rec == null) {
            BattlepassMod.db.adminSetExpAsync(targetName, Math.max(0, value), new SetExpConsumer(this, admin, targetName));
            return;
        }
        rec.setExp(Math.max(0, value));
        applyAdminExp(admin, targetName, rec);
    }

    private void applyAdminExp(ICommandSender admin, String targetName, BattlepassRecord rec) {
        BattlepassMod.db.saveAsync(rec);
        msg(admin, "§6[БоевойПропуск] §7Опыт игрока §f" + targetName + " §7изменён. Сейчас: §f" + rec.getExp() + "§7.");
        EntityPlayerMP p = onlinePlayer(rec.getUsername());
        if (p != null) sendData(p, rec);
    }

    public void adminSetPrime(ICommandSender admin, String targetName, boolean value) {
        String key = targetName.toLowerCase();
        BattlepassMod.db.loadAsync(key, new PrimeChangeConsumer(this, key, admin, targetName, value));
    }

    /** Set PRIME on the record, persist it, report to the admin and notify the player if online. */
    final void applyPrimeChange(ICommandSender admin, String targetName, BattlepassRecord rec, boolean value) {
        boolean old = rec.isPrime();
        rec.setPrime(value);
        BattlepassMod.db.saveAsync(rec);
        msg(admin, "§6[БоевойПропуск] §7PRIME игрока §f" + targetName + "§7: было " + primeStr(old)
                + " §7→ стало " + primeStr(value) + (old == value ? " §8(без изменений)" : "§7."));
        EntityPlayerMP p = onlinePlayer(rec.getUsername());
        if (p != null) {
            if (old != value) {
                msg(p, value
                        ? "§6[БоевойПропуск] §aPRIME-подписка активирована администрацией! Доступна верхняя ветка наград."
                        : "§6[БоевойПропуск] §cPRIME-подписка снята администрацией.");
            }
            sendData(p, rec);
        }
    }

    private static String primeStr(boolean v) {
        return v ? "§aесть" : "§cнет";
    }

    public void adminResetQuests(ICommandSender admin, String targetName) {
        String key = targetName.toLowerCase();
        BattlepassMod.db.loadAsync(key, new ResetQuestsConsumer(this, key, admin, targetName));
    }

    /** Online player by name (case-insensitive), or null. */
    public static EntityPlayerMP onlinePlayer(String name) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) return null;
        // Does a linear scan of the players on the server. Returns null while no server instance
        // exists.
        for (Object o : srv.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP) {
                EntityPlayerMP ep = (EntityPlayerMP) o;
                if (ep.func_70005_c_().equalsIgnoreCase(name)) return ep;
            }
        }
        return null;
    }

    /**
     * The array follows the set's iteration order, and an empty set gives an empty array.
     */
    private static int[] toIntArray(Set<Integer> set) {
        int[] a = new int[set.size()];
        int i = 0;
        for (int v : set) a[i++] = v;
        return a;
    }

    /** Roll the day counters and daily quests over to the current MSK day. */
    final void applyDayRollover(BattlepassRecord rec) {
        int today = currentMskDay();
        if (rec.getOnline_day() != today) {
            rec.setOnline_day(today);
            rec.setOnline_seconds(0);
            rec.setOnlineRewarded(false);
        }
        if (rec.getQuest_day() != today) rollDailyQuests(rec, today);
    }

    /** Roll a fresh set of daily quests for {@code today} and persist it. */
    final void rollDailyQuests(BattlepassRecord rec, int today) {
        rec.setQuest_day(today);
        rec.setQuestMap(BattlepassQuests.rollDaily(random));
        // The DB null check lets this run while the DB layer is down; the roll then stays in
        // memory only.
        if (BattlepassMod.db != null) BattlepassMod.db.saveAsync(rec);
    }

    // ---------- Helpers ----------

    public static long nowUnix() { return System.currentTimeMillis() / 1000L; }

    /** Days since the epoch on the Moscow wall clock. Same value on every server timezone
     *  because the MSK offset is applied before flooring. */
    public static int currentMskDay() {
        TimeZone tz = TimeZone.getTimeZone("Europe/Moscow");
        long now = System.currentTimeMillis();
        // Example: at 21:30 UTC, Moscow at UTC+3 is already on the next day, so this returns the
        // next day number.
        long msk = now + tz.getOffset(now); // local MSK ms-since-epoch
        return (int) (msk / 86_400_000L);
    }

    /** Send a chat message to any ICommandSender; null is ignored. */
    static void msg(ICommandSender p, String text) {
        if (p != null) p.func_145747_a(new ChatComponentText(text));
    }

    /** Format an x-multiplier for chat: integers without a decimal ("2"),
     *  non-integers to two places ("1.5", "2.25"). */
    private static String fmtMult(double v) {
        // The infinity check keeps an infinite value away from the long cast.
        if (!Double.isInfinite(v) && v == Math.floor(v)) return String.valueOf((long) v);
        // Example: 2.256 is formatted as 2.26 and 1.5 as 1.5.
        return String.valueOf(Math.round(v * 100) / 100.0);
    }

    /** Combine the active multipliers (each only counts when above 1): they stack additively,
     *  so the result is their SUM; none active returns 1. */
    private static double combineMult(boolean dayActive, double dayRate,
                                      boolean prime, double primeRate,
                                      boolean secret, double secretRate) {
        // Example: day 2.0, PRIME 1.5 and SECRET 1.2 give 4.7, not their product 3.6. A single
        // active rate of 2.0 gives 2.0.
        double sum = 0.0;
        int n = 0;
        if (dayActive && dayRate   > 1.0) { sum += dayRate;   n++; }
        if (prime      && primeRate  > 1.0) { sum += primeRate;  n++; }
        if (secret     && secretRate > 1.0) { sum += secretRate; n++; }
        return (n == 0) ? 1.0 : sum;
    }

    /** Is {@code username} a holder of the configured "secret" group? */
    public static boolean hasSecret(String username) {
        return Pex.hasGroup(username, BattlepassConfig.secretGroup);
    }
}
