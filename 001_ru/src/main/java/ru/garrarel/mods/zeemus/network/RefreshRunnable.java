/*
 * The deferred body of a refresh request, queued by PacketZeemusRefresh.Handler. run calls
 * ZeemusManager.sendData for the player captured when the packet arrived, passing false as the
 * second argument.
 */
package ru.garrarel.mods.zeemus.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.zeemus.server.ZeemusManager;

class RefreshRunnable
        implements Runnable {
    final EntityPlayerMP player;
    final PacketZeemusRefresh.Handler handler;


    RefreshRunnable(PacketZeemusRefresh.Handler handler, EntityPlayerMP mp) {
        this.handler = handler;
        this.player = mp;
    }

    public void run() {
        ZeemusManager.getInstance()
                .sendData(this.player, false);
    }
}
