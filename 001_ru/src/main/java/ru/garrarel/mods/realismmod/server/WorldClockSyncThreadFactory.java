/*
 * Creates the named daemon thread that runs the clock timer; as a daemon, it does not keep the JVM
 * from exiting.
 */
package ru.garrarel.mods.realismmod.server;

import java.util.concurrent.ThreadFactory;

/** Фабрика потока-демона для таймера часов. */
class WorldClockSyncThreadFactory implements ThreadFactory {
    final WorldClockSync outer;
    WorldClockSyncThreadFactory(WorldClockSync outer) { this.outer = outer; }
    @Override public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "SCS-RealismClock");
        t.setDaemon(true);
        return t;
    }
}
