/*
 * Holds the zombie tuning settings as one Gson-serialised object stored in
 * config/zombies_types.json. load() either writes a default file built from the current ZombieType
 * values plus seven built-in spawn-weight profiles, or reads the file. If parsing fails or yields
 * null, the previous instance is kept. Either way, load() ends by copying per-type stats into the
 * ZombieType constants through apply(). Other code reads settings through get(), which returns
 * whatever instance the last load() installed. weightsForProfile turns a named profile into an
 * array aligned with ZombieType.values().
 */
package ru.garrarel.mods.zombie.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.garrarel.SCS;
import ru.garrarel.mods.zombie.entity.ZombieType;

/**
 * Файл config/zombies_types.json — конфиг типов зомби и профилей весов спавна.
 */
public class ZombieTypesConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * load() replaces this reference instead of mutating it, so an object obtained from get()
     * before a reload keeps its old values.
     */
    private static ZombieTypesConfig INSTANCE = new ZombieTypesConfig();

    public static ZombieTypesConfig get() {
        return INSTANCE;
    }

    /**
     * These initialisers double as fallbacks: Gson builds the object through the no-argument
     * constructor, so a key missing from the JSON keeps the value written here.
     */
    public double dormantChance = 0.18;
    public double dormantWakeRadius = 5.0;
    public double crippleChance = 0.12;
    public double nightSpeedMult = 1.12;
    public double nightRangeMult = 1.45;
    public boolean noiseEnabled = true;
    public double gunshotNoiseRadius = 55.0;
    public double silencedNoiseRadius = 18.0;
    public double explosionNoiseRadius = 90.0;
    public double sprintNoiseRadius = 11.0;
    public double blockBreakNoiseRadius = 14.0;
    public double leashMargin = 12.0;
    public double chaseMargin = 48.0;
    public int leashGiveUpTicks = 900;
    public double leashDespawnWatchRadius = 48.0;
    public double minSpawnDistanceFromPlayer = 22.0;
    public double hordeCallRadius = 14.0;
    public double hordeCallChance = 0.35;
    public double screamRadius = 48.0;
    public int screamCooldown = 700;
    public int screamReinforcements = 2;
    public double crawlerGripSlow = 0.4;
    public int crawlerGripTicks = 70;
    public double bloaterBurstRadius = 4.0;
    public int bloaterPoisonTicks = 140;
    public double soldierBodyDamageMult = 0.45;

    /**
     * Keyed by ZombieType.name(), the exact enum constant names that apply() looks up; insertion
     * order is kept so the default file lists types in enum order.
     */
    public Map<String, TypeEntry> types = new LinkedHashMap<>();
    /**
     * Outer keys must be lower case, because both lookups lower-case their argument; a profile
     * written as "City" in the JSON is never found. Inner maps are keyed by ZombieType.name().
     */
    public Map<String, Map<String, Double>> profiles = new LinkedHashMap<>();

    /** Запись параметров одного типа зомби. */
    public static class TypeEntry {
        /**
         * TypeEntry has no initialisers, so an omitted number reads as 0, and apply() treats 0 or
         * less as "keep the enum's value" for every field except knockbackResist.
         */
        public double weight;
        public double health;
        public double speed;
        public double damage;
        public double knockbackResist;
        public double followRange;
        public double width;
        public double height;
        public double alertSpeedMult;
        public int[] textures;
    }

    /**
     * Веса типов по профилю; null, если профиль не задан или не найден.
     */
    public double[] weightsForProfile(String profile) {
        if (profile == null || profile.isEmpty()) return null;
        Map<String, Double> map = profiles.get(profile.toLowerCase());
        if (map == null) return null;
        ZombieType[] all = ZombieType.values();
        double[] out = new double[all.length];
        // Index i matches ZombieType.values()[i]; a type absent from the profile, or mapped to a
        // JSON null, gets 0. With the default military profile WALKER gets 28 and SOLDIER 35;
        // values are returned as stored, not normalised.
        for (int i = 0; i < all.length; i++) {
            Double w = map.get(all[i].name());
            out[i] = w == null ? 0.0 : w;
        }
        return out;
    }

    /** Есть ли профиль в конфиге. */
    public boolean hasProfile(String profile) {
        return profile != null && profiles.containsKey(profile.toLowerCase());
    }

    public static void load() {
        File file = new File("config", "zombies_types.json");
        if (!file.exists()) {
            INSTANCE = defaults();
            write(file, INSTANCE);
            SCS.logger.info("[Zombies] Создан дефолтный zombies_types.json");
        } else {
            try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file.toPath()),
                    StandardCharsets.UTF_8)) {
                ZombieTypesConfig loaded = GSON.fromJson(reader, ZombieTypesConfig.class);
                // Gson returns null for an empty file, and the previous INSTANCE is kept in that
                // case as well as on the exception below.
                if (loaded != null) INSTANCE = loaded;
            } catch (Exception e) {
                SCS.logger.error("[Zombies] Ошибка чтения zombies_types.json", e);
            }
            // An explicit null in the JSON overrides the field initialisers, so both maps are
            // restored before apply() and the profile lookups touch them.
            if (INSTANCE.types == null) INSTANCE.types = new LinkedHashMap<>();
            if (INSTANCE.profiles == null) INSTANCE.profiles = new LinkedHashMap<>();
        }
        // Runs on every path; for a freshly generated file it writes the enum's own values back
        // unchanged.
        INSTANCE.apply();
    }

    /** Применить статы из конфига к ZombieType. */
    private void apply() {
        // Writes straight into the enum constants, so changes are global, and a later load without
        // an entry does not restore the earlier values.
        for (ZombieType t : ZombieType.values()) {
            TypeEntry e = types.get(t.name());
            if (e == null) continue;
            if (e.weight > 0) t.weight = e.weight;
            if (e.health > 0) t.health = e.health;
            if (e.speed > 0) t.speed = e.speed;
            if (e.damage > 0) t.damage = e.damage;
            // Accepts 0 so a type can be given no knockback resistance; an omitted key therefore
            // also sets it to 0.
            if (e.knockbackResist >= 0) t.knockbackResist = e.knockbackResist;
            if (e.followRange > 0) t.followRange = e.followRange;
            if (e.width > 0) t.width = (float) e.width;
            if (e.height > 0) t.height = (float) e.height;
            if (e.alertSpeedMult > 0) t.alertSpeedMult = e.alertSpeedMult;
            // The enum then shares the array read from JSON rather than a copy.
            if (e.textures != null && e.textures.length > 0) t.textures = e.textures;
        }
    }

    /** Дефолтные значения (отражают константы ZombieType и встроенные профили). */
    private static ZombieTypesConfig defaults() {
        ZombieTypesConfig c = new ZombieTypesConfig();
        for (ZombieType t : ZombieType.values()) {
            TypeEntry e = new TypeEntry();
            e.weight = t.weight;
            e.health = t.health;
            e.speed = t.speed;
            e.damage = t.damage;
            e.knockbackResist = t.knockbackResist;
            e.followRange = t.followRange;
            e.width = t.width;
            e.height = t.height;
            e.alertSpeedMult = t.alertSpeedMult;
            e.textures = t.textures;
            c.types.put(t.name(), e);
        }
        // Arguments follow the order walker, crawler, runner, bloater, screamer, soldier; in
        // "horde" runners get 35.
        c.profiles.put("default", weights(48, 16, 13, 8, 6, 9));
        c.profiles.put("city", weights(40, 24, 15, 7, 9, 5));
        c.profiles.put("military", weights(28, 10, 17, 6, 4, 35));
        c.profiles.put("hospital", weights(32, 28, 8, 10, 20, 2));
        c.profiles.put("forest", weights(56, 13, 19, 4, 2, 6));
        c.profiles.put("industrial", weights(42, 22, 8, 20, 4, 6));
        c.profiles.put("horde", weights(32, 19, 35, 4, 8, 4));
        return c;
    }

    /** Веса по типам: walker, crawler, runner, bloater, screamer, soldier. */
    private static Map<String, Double> weights(double walker, double crawler, double runner, double bloater,
                                               double screamer, double soldier) {
        Map<String, Double> m = new LinkedHashMap<>();
        m.put(ZombieType.WALKER.name(), walker);
        m.put(ZombieType.CRAWLER.name(), crawler);
        m.put(ZombieType.RUNNER.name(), runner);
        m.put(ZombieType.BLOATER.name(), bloater);
        m.put(ZombieType.SCREAMER.name(), screamer);
        m.put(ZombieType.SOLDIER.name(), soldier);
        return m;
    }

    /**
     * Failures are logged, not thrown, so load() still runs apply() with the in-memory defaults.
     */
    private static void write(File file, ZombieTypesConfig c) {
        try {
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(c, w);
            }
        } catch (Exception e) {
            SCS.logger.error("[Zombies] Ошибка записи zombies_types.json", e);
        }
    }
}
