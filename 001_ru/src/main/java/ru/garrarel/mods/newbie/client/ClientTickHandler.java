/*
 * Lets network-handler code hand Runnables to the client tick. Each task is queued from any thread
 * and run on the tick thread at the END phase of a client tick.
 */
package ru.garrarel.mods.newbie.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Выполняет задачи сетевых обработчиков на клиентском потоке.
 */
public class ClientTickHandler {

    /**
     * A concurrent queue, because adding happens on network threads while polling happens on the
     * tick thread.
     */
    private static final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public static void runOnClientThread(Runnable r) {
        if (r != null) queue.add(r);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Runnable r;
        while ((r = queue.poll()) != null) r.run();
    }
}
