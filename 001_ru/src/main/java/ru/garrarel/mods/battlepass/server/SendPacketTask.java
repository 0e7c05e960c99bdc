/*
 * Last step of sendData: once the top-list and balance callbacks have returned, it builds the
 * packet on the server thread and sends it to the player.
 */
package ru.garrarel.mods.battlepass.server;

import ru.garrarel.mods.battlepass.BattlepassMod;
import ru.garrarel.mods.battlepass.network.PacketBattlepassData;

/** Builds the data packet (balance -1 when unknown) and sends it to the player. */
class SendPacketTask implements Runnable {
    final Integer balance;
    final TopBalanceConsumer parent;

    SendPacketTask(TopBalanceConsumer parent, Integer balance) {
        this.parent = parent;
        this.balance = balance;
    }

    @Override
    public void run() {
        // A null balance becomes -1 here, and buildPacket stores that value as mlkBalance.
        PacketBattlepassData pkt = parent.parent.manager.buildPacket(
            parent.parent.rec, parent.top,
            balance == null ? -1 : balance);
        pkt.open = parent.parent.open;
        BattlepassMod.NETWORK.sendTo(pkt, parent.parent.player);
    }
}
