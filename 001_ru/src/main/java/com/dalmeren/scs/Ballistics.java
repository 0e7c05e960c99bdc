package com.dalmeren.scs;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * Ballistic settings of bullets.
 *
 * <h2>Semantics of <code>bulletSpeed</code></h2>
 * The bullet speed is expressed in blocks/tick. One tick = 1/20 s.
 * The default value is <b>15.0 blocks/tick = 300 blocks/sec</b>, which gives
 * about 1.4 blocks of lead at 100 blocks. A value of <b>45</b> reproduces the
 * old hitscan-like behaviour.
 *
 * <h2>Caps</h2>
 * <ul>
 *   <li><code>maxCatchUpTicks</code> - upper bound on catch-up ticks over
 *       lag-compensation snapshots (default 12).</li>
 *   <li><code>maxInFlightPerPlayer</code> - limit of bullets in flight at
 *       once per player (default 128).</li>
 *   <li><code>maxInFlightTotal</code> - limit of bullets in flight at once
 *       on the whole server (default 4096).</li>
 * </ul>
 *
 * <p>Clients receive <code>bulletSpeed</code> and <code>maxRange</code> via the
 * <code>PacketHandler.BallisticsCfg</code> packet.
 */
public final class Ballistics
{
    /** Bullet speed in blocks/tick. 1 tick = 1/20 of a second. */
    public static volatile float bulletSpeed = 15.0f;

    /** Maximum bullet flight distance in blocks. */
    public static volatile double maxRange = 256;

    /** Upper bound on the catch-up loop (ticks). */
    public static volatile int maxCatchUpTicks = 12;

    /** Whether to search for a hit within the player's jitter window on every historical flight tick. */
    public static volatile boolean catchUpJitterSearch = true;

    /** Max bullets in flight per player. */
    public static volatile int maxInFlightPerPlayer = 128;

    /** Global limit of bullets in flight on the server. */
    public static volatile int maxInFlightTotal = 4096;

    private static final String CATEGORY = "Ballistics";

    /**
     * Upper bound (in ticks) a bullet stays in flight, derived from
     * maxRange and bulletSpeed (speed floored at 0.5), plus 2 ticks.
     * Capped at 400.
     */
    public static int maxFlightTicks() {
        // Read once into a local so a concurrent config reload cannot change the value between the
        // check and the division.
        float s = bulletSpeed;
        if (s < 0.5f) s = 0.5f;
        // Example: default 256 blocks at 15 blocks/tick gives ceil(17.07) + 2 = 20 ticks; the 0.5
        // floor keeps a zero or tiny speed from producing an unbounded count, at most 514 before
        // the 400 cap.
        int t = (int) Math.ceil(maxRange / s) + 2;
        return Math.min(t, 400);
    }

    private static Configuration config;

    private Ballistics() {}

    /** Updates the bullet speed, clamped to [1, 200]. */
    public static void setBulletSpeed(float bp) {
        // Clamps to [1, 200]; values received over the network and from file both pass through
        // here.
        bulletSpeed = Math.max(1.0f, Math.min(200.0f, bp));
    }

    /** Creates the configuration on first call and loads it. */
    public static void init(File cfg) {
        // Later calls reuse the first Configuration, so a different file argument is ignored after
        // the first init.
        if (config == null) config = new Configuration(cfg);
        load();
    }

    /** Reads settings from file. Safe to call multiple times. */
    public static void load() {
        // Does nothing until init has created the configuration.
        if (config == null) return;
        try {
            config.load();
            // Config bounds 1..200 match the setter's clamp, so both paths give the same range.
            setBulletSpeed((float) config.get(CATEGORY, "bulletSpeed", 15.0,
                    "Скорость пули в блоках за тик (20 тиков = 1 сек). " +
                            "15 = 300 бл/сек, на 100 блоках упреждение ~1.4 блока. " +
                            "45 = старое поведение (хитскан).",
                    1.0, 200.0).getDouble());
            maxRange = config.get(CATEGORY, "maxRange", 256.0,
                    "Максимальная дальность полёта пули в блоках.", 32.0, 512.0).getDouble();
            maxCatchUpTicks = config.getInt("maxCatchUpTicks", CATEGORY, 12, 0, 40,
                    "Потолок тиков догона по снапшотам лагкомпенсации (1 тик = 50 мс пинга).");
            catchUpJitterSearch = config.getBoolean("catchUpJitterSearch", CATEGORY, true,
                    "Искать попадание в окне +-jitter игрока на каждом историческом тике полёта.");
            maxInFlightPerPlayer = config.getInt("maxInFlightPerPlayer", CATEGORY, 128, 8, 1024,
                    "Лимит одновременно летящих пуль одного игрока.");
            maxInFlightTotal = config.getInt("maxInFlightTotal", CATEGORY, 4096, 256, 65536,
                    "Общий лимит одновременно летящих пуль на сервере.");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so defaults added for missing keys are written back to
            // the file.
            if (config.hasChanged()) config.save();
        }
    }

    /** Reloads settings from file. */
    public static void reload() { load(); }
}
