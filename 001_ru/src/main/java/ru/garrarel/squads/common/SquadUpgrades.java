/*
 * Keeps a static, insertion-ordered registry of clan upgrade modules keyed by their key string.
 * Each module has a level cap, a linear value curve and a flat cost. Modules enter through
 * register and are read back one at a time by get, or as a list snapshot by all, which
 * SquadsNetwork sends to clients.
 */
package ru.garrarel.squads.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Реестр модулей прокачки клана. Модули хранятся в порядке регистрации.
 */
public final class SquadUpgrades {

    public static class Module {
        public final String key;
        public final String displayName;
        public final String description;
        public final int maxLevel;

        /** Значение показателя модуля на нулевом уровне. */
        public final int baseValue;
        /** Приращение значения за +1 уровень. */
        public final int valuePerLevel;
        public final long costPerLevel;

        public Module(String key, String displayName, String description,
                      int maxLevel, int baseValue, int valuePerLevel, long costPerLevel) {
            this.key = key;
            this.displayName = displayName;
            this.description = description;
            this.maxLevel = maxLevel;
            this.baseValue = baseValue;
            this.valuePerLevel = valuePerLevel;
            this.costPerLevel = costPerLevel;
        }

        /** Значение показателя модуля на заданном уровне. */
        public int valueAt(int level) {
            // The level is clamped to 0..maxLevel before the linear formula is applied; with
            // baseValue 10, valuePerLevel 5 and maxLevel 3, valueAt(7) gives 25 and valueAt(-2)
            // gives 10.
            int l = level < 0 ? 0 : (level > maxLevel ? maxLevel : level);
            return baseValue + l * valuePerLevel;
        }

        public long costFor(int currentLevel) {
            // The current level is not used, so every step costs the same costPerLevel.
            return costPerLevel;
        }
    }

    private static final Map<String, Module> MODULES = new LinkedHashMap<String, Module>();

    /**
     * A module with a key already present replaces the old one but keeps its place in the order,
     * because LinkedHashMap.put on an existing key leaves iteration order unchanged.
     */
    public static void register(Module m) { MODULES.put(m.key, m); }

    /**
     * Returns null for a key that was never registered.
     */
    public static Module get(String key) { return MODULES.get(key); }

    /**
     * The values are copied into a new list, so later registrations do not appear in a list
     * already handed out.
     */
    public static List<Module> all() { return Collections.unmodifiableList(new ArrayList<Module>(MODULES.values())); }

    private SquadUpgrades() {}
}
