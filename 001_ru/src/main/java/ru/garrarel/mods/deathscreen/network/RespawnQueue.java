/*
 * Static FIFO of players waiting to be respawned: handlers add players and the server tick polls
 * them. ConcurrentLinkedQueue lets different threads add and poll without locking.
 */
package ru.garrarel.mods.deathscreen.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Потокобезопасная очередь игроков.
 */
public class RespawnQueue {

    private static final Queue<EntityPlayerMP> queue =
            new ConcurrentLinkedQueue<EntityPlayerMP>();

    public static void addPlayer(EntityPlayerMP player) {
        queue.add(player);
    }

    public static EntityPlayerMP poll() {
        return queue.poll();
    }

    public static boolean isEmpty() {
        return queue.isEmpty();
    }
}
