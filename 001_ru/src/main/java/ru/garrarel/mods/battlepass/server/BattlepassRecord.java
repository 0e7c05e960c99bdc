/*
 * Holds one player's battle pass state as a bean with plain getters and setters. The claimed
 * levels of the two reward tracks and the quest progress are stored as comma-separated strings and
 * turned into collections on demand. Every read through claimedMainSet, claimedDonateSet,
 * isClaimed or questMap parses the string again, so the returned collection is a fresh object and
 * editing it leaves the record unchanged. markClaimed and setQuestMap write changes back by
 * rebuilding the string. The int fields prime and online_rewarded also work as booleans through
 * overloaded setters.
 */
package ru.garrarel.mods.battlepass.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Запись боевого пропуска игрока. Списки полученных наград ({@code claimed_*}) и
 * квесты ({@code quests}) хранятся как CSV-строки и
 * сериализуются/парсятся здесь — прозрачно для остального кода.
 */
public class BattlepassRecord {

    private String username = "";
    private int exp;
    private int prime;
    /**
     * Levels claimed on the main track, for example "1,2,5"; it is chosen when markClaimed or
     * isClaimed gets prime false.
     */
    private String claimed_main = "";
    /**
     * Levels claimed on the donate track, chosen when the prime argument is true.
     */
    private String claimed_donate = "";
    private int online_seconds;
    private int online_day;
    private int online_rewarded;
    private int quest_day;
    /**
     * Quest progress as "id:progress" pairs joined by commas, for example "a:3,b:0".
     */
    private String quests = "";
    private int reroll_day;

    public BattlepassRecord() {
    }

    public BattlepassRecord(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPrime() {
        return prime;
    }

    public void setPrime(int prime) {
        this.prime = prime;
    }

    public String getClaimed_main() {
        return claimed_main;
    }

    public void setClaimed_main(String claimed_main) {
        // Null becomes "", so the getter never returns null.
        this.claimed_main = claimed_main == null ? "" : claimed_main;
    }

    public String getClaimed_donate() {
        return claimed_donate;
    }

    public void setClaimed_donate(String claimed_donate) {
        this.claimed_donate = claimed_donate == null ? "" : claimed_donate;
    }

    public int getOnline_seconds() {
        return online_seconds;
    }

    public void setOnline_seconds(int online_seconds) {
        this.online_seconds = online_seconds;
    }

    public int getOnline_day() {
        return online_day;
    }

    public void setOnline_day(int online_day) {
        this.online_day = online_day;
    }

    public int getOnline_rewarded() {
        return online_rewarded;
    }

    public void setOnline_rewarded(int online_rewarded) {
        this.online_rewarded = online_rewarded;
    }

    public int getQuest_day() {
        return quest_day;
    }

    public void setQuest_day(int quest_day) {
        this.quest_day = quest_day;
    }

    public String getQuests() {
        return quests;
    }

    public void setQuests(String quests) {
        this.quests = quests == null ? "" : quests;
    }

    public int getReroll_day() {
        return reroll_day;
    }

    public void setReroll_day(int reroll_day) {
        this.reroll_day = reroll_day;
    }

    /** Удобные boolean-геттеры поверх int-полей. */
    public boolean isPrime() {
        // Any nonzero value counts as true, while setPrime(boolean) only ever stores 1 or 0.
        return prime != 0;
    }

    public void setPrime(boolean prime) {
        this.prime = prime ? 1 : 0;
    }

    public boolean isOnlineRewarded() {
        return online_rewarded != 0;
    }

    public void setOnlineRewarded(boolean online_rewarded) {
        this.online_rewarded = online_rewarded ? 1 : 0;
    }

    /** Множество полученных уровней трека (main). */
    public Set<Integer> claimedMainSet() {
        return parse(claimed_main);
    }

    /** Множество полученных уровней трека (donate). */
    public Set<Integer> claimedDonateSet() {
        return parse(claimed_donate);
    }

    public boolean isClaimed(boolean prime, int level) {
        // The CSV is parsed on each call: with claimed_donate "3,7", isClaimed(true, 7) is true
        // and isClaimed(false, 7) checks claimed_main instead.
        return parse(prime ? claimed_donate : claimed_main).contains(level);
    }

    /** Отметить уровень полученным (мутирует соответствующее CSV-поле). */
    public void markClaimed(boolean prime, int level) {
        // The set drops duplicates and keeps order, so marking 4 on "1,2" gives "1,2,4", while
        // marking 2 again leaves "1,2" unchanged.
        Set<Integer> set = parse(prime ? claimed_donate : claimed_main);
        set.add(level);
        String csv = serialize(set);
        if (prime) {
            claimed_donate = csv;
        } else {
            claimed_main = csv;
        }
    }

    /** Квесты: quest_id → прогресс. */
    public LinkedHashMap<String, Integer> questMap() {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        if (quests == null || quests.isEmpty()) {
            return map;
        }
        for (String part : quests.split(",")) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            // Splitting at the last colon keeps earlier colons in the id, so "kill:zombie:3" gives
            // key "kill:zombie" with progress 3. idx > 0 skips parts with no colon or an empty id
            // such as ":5". "a:" fails parseInt and is also skipped. A repeated id keeps its first
            // position but takes the later value.
            int idx = part.lastIndexOf(':');
            if (idx > 0) {
                try {
                    map.put(part.substring(0, idx), Integer.parseInt(part.substring(idx + 1)));
                } catch (NumberFormatException ignored) {
                    // битую запись пропускаем
                }
            }
        }
        return map;
    }

    /** Записать карту квестов обратно в CSV-поле quests. */
    public void setQuestMap(Map<String, Integer> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Keys must not contain commas, because questMap splits on them. A null value is
            // written as "null", which questMap later skips.
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        this.quests = sb.toString();
    }

    /** Парсит CSV чисел в множество (сохраняя порядок). */
    public static Set<Integer> parse(String csv) {
        // Trimmed blanks and non-numbers are skipped and repeats collapse, so " 3, ,3,x,8" yields
        // {3, 8} in that order.
        Set<Integer> set = new LinkedHashSet<Integer>();
        if (csv == null || csv.isEmpty()) {
            return set;
        }
        for (String part : csv.split(",")) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            try {
                set.add(Integer.parseInt(part));
            } catch (NumberFormatException ignored) {
                // битую запись пропускаем
            }
        }
        return set;
    }

    /** Сериализует множество в CSV. */
    public static String serialize(Set<Integer> set) {
        StringBuilder sb = new StringBuilder();
        // Output follows the set's iteration order, so serialize(parse(s)) returns the cleaned
        // string with first-seen order kept.
        for (Integer i : set) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(i);
        }
        return sb.toString();
    }
}
