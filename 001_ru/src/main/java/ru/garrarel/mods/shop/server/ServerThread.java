package ru.garrarel.mods.shop.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs tasks queued from any thread on the server thread, at the end of
 * each server tick.
 */
public final class ServerThread {

    private static final Queue<Runnable> Q = new ConcurrentLinkedQueue<>();
    private static final Queue<Delayed> DELAYED = new ConcurrentLinkedQueue<>();
    private static long ticks;

    private static final class Delayed {
        final long dueTick;
        final Runnable task;
        Delayed(long dueTick, Runnable task) { this.dueTick = dueTick; this.task = task; }
    }

    public static void later(Runnable r) {
        Q.add(r);
    }

    /**
     * Run {@code r} once, at the end of the first tick at least
     * {@code delayTicks} ticks from now. Negative delays count as zero.
     */
    public static void later(long delayTicks, Runnable r) {
        // The due tick is fixed against the counter at call time; a delay of 0 or 1 both run at
        // the end of the next tick, since the counter is bumped before due times are checked.
        DELAYED.add(new Delayed(ticks + Math.max(0, delayTicks), r));
    }

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Ticks fire a START and an END phase; without this check the counter would advance twice
        // per tick and the queues would be drained twice.
        if (e.phase != TickEvent.Phase.END) return;
        ticks++;
        Runnable r;
        // Each task is isolated so one throwing does not stop the rest of the queue from draining.
        while ((r = Q.poll()) != null) {
            try { r.run(); }
            catch (Throwable t) { t.printStackTrace(); }
        }
        // Re-check due times in a single pass; re-enqueue anything not ready.
        int pending = DELAYED.size();
        for (int i = 0; i < pending; i++) {
            Delayed d = DELAYED.poll();
            if (d == null) break;
            if (d.dueTick > ticks) {
                // Not ready yet — push back and try again next tick.
                DELAYED.add(d);
                continue;
            }
            try { d.task.run(); }
            catch (Throwable t) { t.printStackTrace(); }
        }
    }
}
