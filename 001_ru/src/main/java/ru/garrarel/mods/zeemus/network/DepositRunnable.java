/*
 * Carries a deposit request from the network handler to the thread that
 * ZeemusManager.runOnMainThread uses. run passes the player and the packet's amount unchanged to
 * ZeemusManager.deposit, so any check on zero or negative amounts is left to that method.
 */
package ru.garrarel.mods.zeemus.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.zeemus.server.ZeemusManager;

class DepositRunnable implements Runnable {
    final EntityPlayerMP player;
    final PacketZeemusDeposit message;
    final PacketZeemusDeposit.Handler handler;

    DepositRunnable(PacketZeemusDeposit.Handler handler, EntityPlayerMP mp, PacketZeemusDeposit deposit) {
        this.handler = handler;
        this.player = mp;
        this.message = deposit;
    }

    public void run() {
        ZeemusManager.getInstance().deposit(this.player, this.message.amount);
    }
}
