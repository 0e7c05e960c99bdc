/*
 * Keeps one room's axis-aligned box, its door cells, its named exits and two wall-clock timers in
 * milliseconds. open() starts both the eject countdown and the cooldown. hackerOpen() only starts
 * the eject countdown if it is not already running. Both seconds-left getters round up and never
 * go below 0. All state is in public fields, with no synchronisation.
 */
package ru.garrarel.mods.keycard.region;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ключ-карточная комната: регион, двери, метки выхода и таймеры.
 * Все отметки времени (openedAtMs, cooldownEndsMs) — системное время в мс; -1 = не задано.
 * Аргумент worldTime принимается для совместимости вызовов, таймеры считаются по системным часам.
 */
public class KeycardRoom {

    public String name;
    public int dimension;
    public int minX, minY, minZ, maxX, maxY, maxZ;

    public Map<String, double[]> exits = new LinkedHashMap<String, double[]>();
    public List<long[]> doorPositions = new ArrayList<long[]>();

    public long openedAtMs = -1L;
    public long cooldownEndsMs = -1L;
    public boolean alarmOpen;

    public boolean broadcast;
    public boolean mapEnabled;
    public boolean mapInfo;
    public String mapColor = "red";
    public int dmprice;

    /** Время до авто-выброса после открытия (сек). */
    public int timeSeconds = 300;
    /** Перезарядка комнаты после открытия (сек). */
    public int cooldownSeconds = 1800;

    public double exitMarkerX, exitMarkerY, exitMarkerZ;
    public boolean exitMarkerSet;

    public KeycardRoom(String name, int dim, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.name = name;
        this.dimension = dim;
        // Corners are sorted, so the two points may be given in any order.
        this.minX = Math.min(x1, x2); this.maxX = Math.max(x1, x2);
        this.minY = Math.min(y1, y2); this.maxY = Math.max(y1, y2);
        this.minZ = Math.min(z1, z2); this.maxZ = Math.max(z1, z2);
    }

    public boolean contains(double x, double y, double z) {
        // Each max bound is widened by 1 so a position anywhere inside the last block counts. With
        // maxX = 10, x = 10.99 is inside and x = 11.0 is outside.
        return x >= minX && x < maxX + 1 && y >= minY && y < maxY + 1 && z >= minZ && z < maxZ + 1;
    }

    /**
     * Checks block columns only and ignores Y entirely.
     */
    public boolean containsBlock(int x, int z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    public boolean hasDoorAt(int x, int y, int z) {
        for (long[] p : doorPositions)
            if (p[0] == x && p[1] == y && p[2] == z) return true;
        return false;
    }

    public void addDoor(int x, int y, int z) {
        // A position already in the list is not added again, so doorPositions has no duplicates.
        if (!hasDoorAt(x, y, z)) doorPositions.add(new long[]{x, y, z});
    }

    public boolean isOnCooldown() {
        return cooldownEndsMs > System.currentTimeMillis();
    }

    public boolean isOnCooldown(long worldTime) {
        return isOnCooldown();
    }

    public void resetCooldown() {
        cooldownEndsMs = -1L;
    }

    /** Открытие ключ-картой: старт авто-выброса и перезарядки. */
    public void open(long worldTime) {
        long now = System.currentTimeMillis();
        openedAtMs = now;
        alarmOpen = false;
        // With the default 1800 s, the cooldown ends 1,800,000 ms after now.
        cooldownEndsMs = now + cooldownSeconds * 1000L;
    }

    /** Открытие двери уже открытой комнаты (изнутри, сигнализация, взлом): время не сбрасывается. */
    public void hackerOpen(long worldTime) {
        // A running eject countdown keeps its start time, so the deadline does not move.
        if (openedAtMs < 0) openedAtMs = System.currentTimeMillis();
    }

    public boolean isEjectTimerExpired() {
        // A room that was never opened (openedAtMs = -1) is never expired, because the
        // left-seconds getter also returns 0 in that case.
        return openedAtMs >= 0 && getEjectSecondsLeft() <= 0;
    }

    public int getEjectSecondsLeft() {
        if (openedAtMs < 0) return 0;
        long left = openedAtMs + timeSeconds * 1000L - System.currentTimeMillis();
        // Rounds up. 1001 ms left gives 2 s, 1000 ms gives 1 s, and 0 ms or less gives 0.
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    public int getCooldownSecondsLeft() {
        long left = cooldownEndsMs - System.currentTimeMillis();
        // With cooldownEndsMs = -1 the difference is negative, so the result is 0.
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }
}
