/*
 * Client-side static cache of the last battlepass data packet. update swaps in the packet and
 * rebuilds the two claimed-level sets, and every getter reads that single snapshot. Before the
 * first update the getters return neutral defaults: 0, false, null, an empty string, or -1 for the
 * balance and the time helpers. The current level, claimability, end date and time left are
 * computed on each call from the snapshot and the system clock. The fields are static and are read
 * and replaced without locking.
 */
package ru.garrarel.mods.battlepass.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import ru.garrarel.mods.battlepass.common.RewardView;
import ru.garrarel.mods.battlepass.network.PacketBattlepassData;

/**
 * Клиентский кэш последнего PacketBattlepassData.
 */
@SideOnly(Side.CLIENT)
public class ClientBattlepassData {

    private static PacketBattlepassData current;
    /**
     * Copies of the packet's claimed arrays kept for contains lookups, keyed by 1-based level.
     */
    private static final Set<Integer> claimedMain = new HashSet<Integer>();
    private static final Set<Integer> claimedDonate = new HashSet<Integer>();

    public static void update(PacketBattlepassData data) {
        // The sets are cleared before refilling, so levels missing from the new packet stop
        // counting as claimed. data must not be null.
        current = data;
        claimedMain.clear();
        claimedDonate.clear();
        for (int v : data.claimedMain) claimedMain.add(v);
        for (int v : data.claimedDonate) claimedDonate.add(v);
    }

    public static boolean isLoaded() { return current != null; }

    public static PacketBattlepassData get() { return current; }

    public static int levelCount() { return current == null ? 0 : current.thresholds.length; }
    public static int threshold(int level) {
        // Level n maps to thresholds[n-1]; any level outside 1..length gives 0.
        if (current == null || level < 1 || level > current.thresholds.length) return 0;
        return current.thresholds[level - 1];
    }

    public static int exp() { return current == null ? 0 : current.exp; }
    public static boolean prime() { return current != null && current.prime; }
    public static boolean seasonActive() { return current != null && current.seasonActive; }

    /** Текущий уровень: число порогов подряд с начала, которые <= exp. */
    public static int currentLevel() {
        if (current == null) return 0;
        // Counting stops at the first unmet threshold. Example: thresholds {100, 250, 500} with
        // exp 300 give level 2, and exp 99 gives 0.
        int lvl = 0;
        for (int i = 0; i < current.thresholds.length; i++) {
            if (current.exp >= current.thresholds[i]) lvl = i + 1;
            else break;
        }
        return lvl;
    }

    public static RewardView mainView(int level) {
        if (current == null || level < 1 || level > current.mainViews.length) return null;
        return current.mainViews[level - 1];
    }

    public static RewardView donateView(int level) {
        if (current == null || level < 1 || level > current.donateViews.length) return null;
        return current.donateViews[level - 1];
    }

    public static boolean isClaimed(boolean donate, int level) {
        return (donate ? claimedDonate : claimedMain).contains(level);
    }

    /**
     * A level is claimable only if the season is active, the level has been reached, it is not yet
     * claimed, the donate track has PRIME, and a reward view exists. A level below 1 passes the
     * level check but has no view, so it returns false.
     */
    public static boolean isClaimable(boolean donate, int level) {
        if (current == null) return false;
        if (!current.seasonActive) return false;
        if (level > currentLevel()) return false;
        if (isClaimed(donate, level)) return false;
        if (donate && !current.prime) return false;
        RewardView v = donate ? donateView(level) : mainView(level);
        return v != null;
    }

    public static boolean questRerollUsed() { return current != null && current.questRerollUsed; }
    public static boolean expShopEnabled() { return current != null && current.expShopEnabled; }
    public static int expPackCount() { return current == null ? 0 : current.expPackLabels.size(); }
    public static String expPackLabel(int i) {
        if (current == null || i < 0 || i >= current.expPackLabels.size()) return "";
        return current.expPackLabels.get(i);
    }
    public static int expPackMlk(int i) {
        if (current == null || i < 0 || i >= current.expPackMlk.size()) return 0;
        return current.expPackMlk.get(i);
    }
    public static int expPackExp(int i) {
        if (current == null || i < 0 || i >= current.expPackExp.size()) return 0;
        return current.expPackExp.get(i);
    }
    /**
     * -1 tells "no data yet" apart from a real zero balance.
     */
    public static int mlkBalance() { return current == null ? -1 : current.mlkBalance; }

    // Дата окончания сезона по московскому времени
    public static String seasonEndDate() {
        // A non-positive end time means no end date and gives the fixed open-ended text; otherwise
        // the value is in Unix seconds and is converted to milliseconds for Date.
        if (current == null || current.seasonEndUnix <= 0L) return "бессрочно";
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy");
        fmt.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        return fmt.format(new Date(current.seasonEndUnix * 1000L));
    }

    public static int daysLeft() {
        // Returns -1 when there is no end date and 0 once it has passed; otherwise whole days,
        // truncated. Example: 90000 s left gives 1 day.
        if (current == null || current.seasonEndUnix <= 0L) return -1;
        long now = System.currentTimeMillis() / 1000;
        long diff = current.seasonEndUnix - now;
        if (diff < 0) return 0;
        return (int) (diff / 86400);
    }

    public static int hoursLeft() {
        if (current == null || current.seasonEndUnix <= 0L) return -1;
        long now = System.currentTimeMillis() / 1000;
        long diff = current.seasonEndUnix - now;
        if (diff < 0) return 0;
        // Returns only the hours beyond the whole days. Example: 90000 s gives (90000 % 86400) /
        // 3600 = 1, so it pairs with daysLeft as "1 day 1 hour".
        return (int) ((diff % 86400) / 3600);
    }
}
