/*
 * Background half of a balance sync. It reads the player's balance from the wallet, then queues a
 * SyncTaskReply on the main thread that carries that balance and the lists captured earlier.
 */
package ru.garrarel.mods.wipesystem.server;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

class SyncTask implements Runnable {
    final String name; final EntityPlayerMP player;
    final List entries; final List air; final boolean openGui; final WipeManager manager;
    SyncTask(WipeManager manager, String name, EntityPlayerMP player, List entries, List air, boolean openGui) {
        this.manager = manager; this.name = name; this.player = player; this.entries = entries; this.air = air; this.openGui = openGui;
    }
    public void run() {
        int balance = WipeManager.wallet().getBalance(name); // DB on writer thread
        // Nothing is sent from here, because sendSync may only run on the main thread.
        manager.runOnMainThread(new SyncTaskReply(this, balance));
    }
}
