/*
 * Runnable that keeps a player and a PacketBuyExp and, when run, passes the packet's index to
 * BattlepassManager.handleBuyExp; PacketBuyExp.Handler builds it for runOnMainThread.
 */
package ru.garrarel.mods.battlepass.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

class BuyExpTask implements Runnable {
    final EntityPlayerMP player;
    final PacketBuyExp message;
    final PacketBuyExp.Handler handler;

    BuyExpTask(PacketBuyExp.Handler handler, EntityPlayerMP mp, PacketBuyExp exp) {
        this.handler = handler;
        player = mp;
        message = exp;
    }

    @Override
    public void run() {
        BattlepassManager.getInstance().handleBuyExp(player, message.index);
    }
}
