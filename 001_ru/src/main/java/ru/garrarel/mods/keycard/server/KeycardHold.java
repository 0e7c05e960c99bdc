package ru.garrarel.mods.keycard.server;

/**
 * Состояние удержания ПКМ на двери в режиме зажатия.
 */
class KeycardHold {

    /** Время удержания до полного прогресса (мс). */
    static final long DURATION_MS = 30000;
    /** Как давно клиент не присылал ничего для удержания до автоотмены (мс). */
    static final long STALE_MS    = 400;

    final int x, y, z;
    final KeycardOpenMode mode;
    final long startedMs;
    /** Системное время (мс) последнего пакета от клиента. */
    long       lastPacketMs;

    KeycardHold(int x, int y, int z, KeycardOpenMode mode, long now) {
        this.x            = x;
        this.y            = y;
        this.z            = z;
        this.mode         = mode;
        this.startedMs    = now;
        this.lastPacketMs = now;
    }

    boolean sameDoor(int x, int y, int z) {
        return this.x == x && this.y == y && this.z == z;
    }

    /**
     * Clamped to 1; after 15000 ms the result is 0.5.
     */
    float progress(long now) {
        return Math.min(1.0F, (now - startedMs) / 30000.0F);
    }
}
