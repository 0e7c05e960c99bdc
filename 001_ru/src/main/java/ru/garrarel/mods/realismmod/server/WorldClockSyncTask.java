/*
 * Timer job that computes the current target tick and stores it for the server tick handler to
 * apply.
 */
package ru.garrarel.mods.realismmod.server;

/** Задание пересинхронизации: выставляет ожидаемое время суток. */
class WorldClockSyncTask implements Runnable {
    final WorldClockSync outer;
    WorldClockSyncTask(WorldClockSync outer) { this.outer = outer; }
    @Override public void run() {
        outer.pending.set(WorldClockSync.realTimeTick());
    }
}
