/*
 * Runnable that carries a sending player and their PacketWipeAction off the network thread, so
 * WipeManager.handleAction can process the action on the server main thread.
 */
package ru.garrarel.mods.wipesystem.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.wipesystem.server.WipeManager;

class WipeActionTask implements Runnable {
    final EntityPlayerMP player;
    final PacketWipeAction message;
    final PacketWipeAction.Handler handler;

    WipeActionTask(PacketWipeAction.Handler handler, EntityPlayerMP player, PacketWipeAction message) {
        this.handler = handler;
        this.player = player;
        this.message = message;
    }

    @Override
    public void run() {
        WipeManager.instance().handleAction(player, message);
    }
}
