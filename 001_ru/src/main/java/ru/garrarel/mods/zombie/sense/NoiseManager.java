package ru.garrarel.mods.zombie.sense;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Реестр звуков.
 *
 * Список именных событий: у звука есть координаты (x,y,z), громкость (loudness),
 * радиус (radius) и время жизни (ttl). Для точки ищется самый громкий звук,
 * в радиусе которого она находится.
 */
public class NoiseManager {

    /** Один зафиксированный звук. Публичный для чтения снаружи в {@link #loudestNear}. */
    public static class Noise {
        public final int dimension;
        public final double x, y, z;
        public final double radius;
        /** Условная громкость. Используется только для сравнения "громче/тише". */
        public final int loudness;
        public int ttl;

        /**
         * The constructor is package-private, so only code in this package creates sounds. Other
         * code only reads them.
         */
        Noise(int dimension, double x, double y, double z, double radius, int loudness, int ttl) {
            this.dimension = dimension;
            this.x = x; this.y = y; this.z = z;
            this.radius = radius;
            this.loudness = loudness;
            this.ttl = ttl;
        }
    }

    private static final List<Noise> noises = new ArrayList<>();
    /** Потолок количества звуков. */
    private static final int MAX_NOISES = 96;

    /** Зафиксировать звук. */
    public static void emit(int dimension, double x, double y, double z, double radius, int loudness, int ttl) {
        if (radius <= 0 || ttl <= 0) return;
        synchronized (noises) {
            // The oldest sounds make room once the ceiling is reached.
            while (noises.size() >= MAX_NOISES) noises.remove(0);
            noises.add(new Noise(dimension, x, y, z, radius, loudness, ttl));
        }
    }

    /**
     * Самый громкий звук, в зоне которого стоит точка (px,py,pz):
     * достаточно проверить distance² <= radius².
     * Вернёт null, если такого звука нет.
     */
    public static Noise loudestNear(int dimension, double px, double py, double pz) {
        if (noises.isEmpty()) return null;
        Noise best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        synchronized (noises) {
            for (Noise n : noises) {
                // Sounds from another dimension are never heard, even at matching coordinates.
                if (n.dimension != dimension) continue;
                double d2 = (n.x - px) * (n.x - px) + (n.y - py) * (n.y - py) + (n.z - pz) * (n.z - pz);
                // The comparison uses squared values, so no square root is needed. A point exactly
                // on the radius still hears the sound.
                if (d2 > n.radius * n.radius) continue; // вне зоны восприятия этого звука — не слышит
                // Громче — важнее. Ближе при равной громкости — важнее.
                double score = n.loudness * 1000.0 - d2;
                // Strict comparison: on equal scores the sound met first in the list is kept.
                if (score > bestScore) {
                    bestScore = score;
                    best = n;
                }
            }
        }
        return best;
    }

    /** Уменьшает TTL звуков и удаляет истёкшие. */
    public static void tick(int elapsedTicks) {
        if (noises.isEmpty()) return;
        synchronized (noises) {
            Iterator<Noise> it = noises.iterator();
            while (it.hasNext()) {
                Noise n = it.next();
                // ttl counts down by the elapsed ticks, not by one. A sound with ttl 5 ticked by
                // 20 is removed in that one call.
                n.ttl -= elapsedTicks;
                // Removal goes through the iterator, which is the only way to remove items while
                // iterating the list without breaking the loop.
                if (n.ttl <= 0) it.remove();
            }
        }
    }

    public static void clear() {
        synchronized (noises) { noises.clear(); }
    }

    public static int size() { return noises.size(); }
}
