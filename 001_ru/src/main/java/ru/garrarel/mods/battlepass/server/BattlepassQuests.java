/*
 * Holds the fixed catalogue of battlepass quests in four tiers, by exp reward 1000, 750, 500 and
 * 250, filled once in a static block and indexed by lowercased id. rollDaily draws a day's set by
 * taking DAILY_COUNT[t] random quests from each tier, with progress 0. rerollUnfinished swaps
 * every unfinished quest in such a map for an unused one from the same tier. Both return
 * insertion-ordered maps keyed by quest id with progress counts as values.
 */
package ru.garrarel.mods.battlepass.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class BattlepassQuests {

    public static final class QuestDef {
        public final String id;
        public final String display;
        public final int target;
        public final int exp;

        QuestDef(String id, String display, int target, int exp) {
            this.id = id;
            this.display = display;
            this.target = target;
            this.exp = exp;
        }
    }

    /**
     * Indexed in step with TIERS: 1 quest from the 1000 tier up to 4 from the 250 tier, 10 per day
     * while each pool is at least that large.
     */
    private static final int[] DAILY_COUNT = {1, 2, 3, 4};

    private static final List<QuestDef> TIER_1000 = new ArrayList<>();
    private static final List<QuestDef> TIER_750 = new ArrayList<>();
    private static final List<QuestDef> TIER_500 = new ArrayList<>();
    private static final List<QuestDef> TIER_250 = new ArrayList<>();
    private static final List<List<QuestDef>> TIERS = Arrays.asList(TIER_1000, TIER_750, TIER_500, TIER_250);

    /**
     * Shares the QuestDef instances held in the tier lists, which tierOf depends on.
     */
    private static final Map<String, QuestDef> BY_ID = new HashMap<>();

    static {
        q(TIER_1000, 1000, "kill_players_20", "Убейте 20 игроков", 20);
        q(TIER_1000, 1000, "open_keycard_5", "Откройте 5 случайных Ключ-карт", 5);
        q(TIER_1000, 1000, "open_airdrop_5", "Захватите 5 случайных Аирдропов", 5);
        q(TIER_1000, 1000, "loot_air_1", "Откройте один сундук с воздушной техникой", 1);
        q(TIER_1000, 1000, "loot_helicrash_20", "Откройте 20 сундуков у разбитых вертолетов", 20);
        q(TIER_1000, 1000, "trader_buy_250", "Совершите у любого торговца суммарно 250 покупок", 250);
        q(TIER_1000, 1000, "crate_open_2", "Откройте 2 случайных закрытых контейнера", 2);

        q(TIER_750, 750, "open_blackcard_3", "Откройте дверь черной ключ-картой 3 раза", 3);
        q(TIER_750, 750, "kill_zombies_150", "Убейте 150 зомби", 150);
        q(TIER_750, 750, "open_casef5_5", "Откройте 5 случайных кейсов в F5", 5);
        q(TIER_750, 750, "open_super_airdrop_1", "Захватите 1 Супер-Аирдроп", 1);
        q(TIER_750, 750, "house_safezone_10", "Телепортируйтесь 10 раз с домика на сейфзону", 10);
        q(TIER_750, 750, "loot_elitemilitary_20", "Откройте 20 сундуков с элитным военным лутом", 20);

        q(TIER_500, 500, "repair_items_10", "Почините 10 случайных предметов", 10);
        q(TIER_500, 500, "house_addexpire_3", "Продлите время на доме 3 раза", 3);
        q(TIER_500, 500, "trader_sellmlk_3", "Продайте скупщику предметы за МЛК 3 раза", 3);
        q(TIER_500, 500, "clan_create_1", "Создайте собственный клан", 1);
        q(TIER_500, 500, "clan_disband_1", "Распустите собственный клан", 1);
        q(TIER_500, 500, "open_medium_airdrop_1", "Захватите 1 Средний-Аирдроп", 1);
        q(TIER_500, 500, "dead_lava_5", "Сгорите в лаве пять раз", 5);
        q(TIER_500, 500, "loot_military_30", "Откройте 30 сундуков с военным лутом", 30);

        q(TIER_250, 250, "loot_all_100", "Откройте 100 случайных сундуков", 100);
        q(TIER_250, 250, "tablet_scan_5", "Просканируйте местность любым планшетом 5 раз", 5);
        q(TIER_250, 250, "trade_players_10", "Обменяйтесь с 10 игроками (на F)", 10);
        q(TIER_250, 250, "shop_buyitem_5", "Купите 5 раз любой предмет в F5 магазине", 5);
        q(TIER_250, 250, "open_stat_1", "Посмотрите свою или чужую статистику в /stat", 1);
        q(TIER_250, 250, "dead_water_5", "Утоните в воде пять раз", 5);
        q(TIER_250, 250, "dead_jump_5", "Разбейтесь от падения пять раз", 5);
        q(TIER_250, 250, "open_small_airdrop_1", "Захватите 1 Малый-Аирдроп", 1);
        q(TIER_250, 250, "house_carstore_10", "Спрячьте транспорт в дом 10 раз", 10);
        q(TIER_250, 250, "house_carspawn_10", "Достаньте транспорт из дома 10 раз", 10);
    }

    private BattlepassQuests() {}

    /**
     * A duplicate id is logged and skipped, so the first definition wins; the target is clamped to
     * at least 1 so a quest can always be completed.
     */
    private static void q(List<QuestDef> tier, int exp, String id, String display, int target) {
        String key = id.toLowerCase();
        if (BY_ID.containsKey(key)) {
            System.err.println("[Battlepass] Дубликат id задания: '" + id + "' — пропущен.");
            return;
        }
        QuestDef def = new QuestDef(key, display, Math.max(1, target), exp);
        tier.add(def);
        BY_ID.put(key, def);
    }

    public static QuestDef byId(String id) {
        // Null gives null; other ids are lowercased and trimmed to match the stored keys.
        return id == null ? null : BY_ID.get(id.toLowerCase().trim());
    }

    public static LinkedHashMap<String, Integer> rollDaily(Random rnd) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int t = 0; t < TIERS.size(); t++) {
            // Shuffles a copy, so the static tier lists keep their order between calls.
            List<QuestDef> pool = new ArrayList<>(TIERS.get(t));
            Collections.shuffle(pool, rnd);
            // The min guards a tier that ends up smaller than its daily count after duplicates are
            // skipped.
            int take = Math.min(DAILY_COUNT[t], pool.size());
            for (int i = 0; i < take; i++) {
                map.put(pool.get(i).id, 0);
            }
        }
        return map;
    }

    /**
     * QuestDef does not override equals, so contains matches the very instance, which holds for
     * defs taken from BY_ID; null means the def sits in no tier.
     */
    private static List<QuestDef> tierOf(QuestDef def) {
        for (List<QuestDef> tier : TIERS) {
            if (tier.contains(def)) return tier;
        }
        return null;
    }

    public static LinkedHashMap<String, Integer> rerollUnfinished(LinkedHashMap<String, Integer> current, Random rnd) {
        // Starts with every current id, so a replacement never repeats a quest already in the map,
        // the one it replaces, or an earlier replacement.
        Set<String> used = new HashSet<>(current.keySet());
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : current.entrySet()) {
            QuestDef def = byId(e.getKey());
            int progress = e.getValue() == null ? 0 : e.getValue();
            // Completed quests and ids not in the catalogue are kept with their progress
            // unchanged.
            if (def == null || progress >= def.target) {
                out.put(e.getKey(), progress);
                continue;
            }
            QuestDef replacement = null;
            List<QuestDef> tier = tierOf(def);
            if (tier != null) {
                List<QuestDef> pool = new ArrayList<>();
                for (QuestDef q : tier) {
                    if (!used.contains(q.id)) pool.add(q);
                }
                if (!pool.isEmpty()) {
                    // E.g. a 1000-tier quest with no other 1000-tier quest in the map draws from
                    // the remaining 6 of that tier's 7.
                    replacement = pool.get(rnd.nextInt(pool.size()));
                }
            }
            if (replacement == null) {
                // With no unused quest left in the tier, the original stays with its progress.
                out.put(def.id, progress);
            } else {
                used.add(replacement.id);
                // The replacement takes the same map position and starts from zero progress.
                out.put(replacement.id, 0);
            }
        }
        return out;
    }
}
