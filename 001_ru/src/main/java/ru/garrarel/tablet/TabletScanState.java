/*
 * Client-side store of the latest server scan for each device kind, indexed 0 and 1. onScanResult
 * replaces a kind's targets and records the scan time and the player's X/Z at that moment.
 * getAlpha turns the time since then into a fade value, using ItemTablet.getFadeDuration for the
 * kind. Readers take copies through snapshotTargets. Target lists are guarded by locking their
 * State, while the scalar getters read without a lock, and kinds outside the range yield 0 or an
 * empty list.
 */
package ru.garrarel.tablet;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

/**
 * Клиентское состояние результатов сканирования.
 *
 * Каждый вид устройства имеет собственное состояние и собственный таймер
 * затухания, длительность которого задаёт {@link ItemTablet#getFadeDuration}.
 */
@SideOnly(Side.CLIENT)
public class TabletScanState {

    /** Одна цель в скане (игрок или сундук). */
    public static class Target {
        public final int worldX, worldY, worldZ;
        public final byte targetKind;
        public final int entityId;
        public final ItemStack helmet, chestplate, leggings, boots, held;

        public Target(int wx, int wy, int wz, byte kind, int entityId,
                      ItemStack helmet, ItemStack chestplate, ItemStack leggings,
                      ItemStack boots, ItemStack held) {
            this.worldX = wx;
            this.worldY = wy;
            this.worldZ = wz;
            this.targetKind = kind;
            this.entityId = entityId;
            this.helmet = helmet;
            this.chestplate = chestplate;
            this.leggings = leggings;
            this.boots = boots;
            this.held = held;
        }
    }

    /**
     * Sizes STATES and bounds every accessor's kind check, so valid kinds are 0 and 1.
     */
    public static final int KIND_COUNT = 2;
    /**
     * The last 1000 ms of a kind's fade duration is the linear fade-out ramp.
     */
    public static final long FADE_OUT_MS = 1000L;

    /** Per-kind внутреннее состояние. */
    private static class State {
        /**
         * Stays 0 until the first scan, so elapsed then equals the current epoch milliseconds.
         */
        long scanStartMs;
        double scanPlayerX;
        double scanPlayerZ;
        final List<Target> targets = new ArrayList<Target>();
    }

    /**
     * Every slot is filled in the static block, so accessors never see a null State.
     */
    private static final State[] STATES = new State[KIND_COUNT];

    static {
        for (int i = 0; i < KIND_COUNT; i++) {
            STATES[i] = new State();
        }
    }

    /** Сохраняет результат скана, пришедший с сервера. */
    public static void onScanResult(byte kind, double playerX, double playerZ,
                                    List<Target> targets) {
        if (kind < 0 || kind >= KIND_COUNT) return;
        State s = STATES[kind];
        // Clearing and refilling under the State's lock keeps snapshotTargets from seeing a
        // half-replaced list.
        synchronized (s) {
            s.scanStartMs = System.currentTimeMillis();
            s.scanPlayerX = playerX;
            s.scanPlayerZ = playerZ;
            s.targets.clear();
            // The incoming elements are added to this State's own list, and the caller's list
            // object is not kept.
            s.targets.addAll(targets);
        }
    }

    /** Текущая alpha для данного kind (0..1). */
    public static float getAlpha(byte kind) {
        if (kind < 0 || kind >= KIND_COUNT) return 0f;
        State s = STATES[kind];
        long now = System.currentTimeMillis();
        long elapsed = now - s.scanStartMs;
        long totalDuration = ItemTablet.getFadeDuration(kind);
        // A negative elapsed time, from the clock moving back, also gives alpha 0.
        if (elapsed < 0 || elapsed >= totalDuration) return 0f;
        long fadeStart = totalDuration - FADE_OUT_MS;
        if (elapsed < fadeStart) return 1f;
        // Example: duration 5000 gives fadeStart 4000, so elapsed 4500 gives t 0.5 and alpha 0.5,
        // and elapsed 3000 stays at 1. With a duration of 500, fadeStart is -500 and alpha starts
        // at 0.5.
        float t = (float) (elapsed - fadeStart) / (float) FADE_OUT_MS;
        float a = 1f - t;
        if (a < 0f) a = 0f;
        if (a > 1f) a = 1f;
        return a;
    }

    public static boolean isFadeActive(byte kind) {
        // The small threshold treats a near-zero alpha as finished.
        return getAlpha(kind) > 0.001f;
    }

    public static List<Target> snapshotTargets(byte kind) {
        if (kind < 0 || kind >= KIND_COUNT) return new ArrayList<Target>();
        State s = STATES[kind];
        synchronized (s) {
            // The caller gets a copy and can iterate without holding the lock.
            return new ArrayList<Target>(s.targets);
        }
    }

    /**
     * Read without locking, and 0 for an unknown kind.
     */
    public static double getScanPlayerX(byte kind) {
        if (kind < 0 || kind >= KIND_COUNT) return 0;
        return STATES[kind].scanPlayerX;
    }
    public static double getScanPlayerZ(byte kind) {
        if (kind < 0 || kind >= KIND_COUNT) return 0;
        return STATES[kind].scanPlayerZ;
    }
}
