package ru.garrarel.mods.battlepass.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Клиентская часть батлпасса: выполняет работу из сетевых обработчиков в клиентском потоке. */
@SideOnly(Side.CLIENT)
public class BattlepassClient {

    /**
     * The queue is concurrent because network threads add to it while the client thread drains it.
     */
    private static final Queue<Runnable> clientQueue = new ConcurrentLinkedQueue<Runnable>();

    /** Поставить задачу в очередь клиентского потока (разбирается на ближайшем клиентском тике). */
    public static void runOnClientThread(Runnable r) {
        clientQueue.add(r);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Drains once per tick, at END. Tasks added during the drain still run in the same loop.
        if (event.phase != TickEvent.Phase.END) return;
        Runnable r;
        while ((r = clientQueue.poll()) != null) r.run();
    }
}
