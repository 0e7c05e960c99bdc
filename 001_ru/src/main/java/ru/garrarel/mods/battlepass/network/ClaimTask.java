/*
 * Runnable that keeps a player and a PacketClaim and, when run, passes the packet's level and
 * donate flag to BattlepassManager.handleClaim; PacketClaim.Handler builds it for runOnMainThread.
 */
package ru.garrarel.mods.battlepass.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

class ClaimTask implements Runnable {
    final EntityPlayerMP player;
    final PacketClaim message;
    final PacketClaim.Handler handler;

    ClaimTask(PacketClaim.Handler handler, EntityPlayerMP mp, PacketClaim claim) {
        this.handler = handler;
        player = mp;
        message = claim;
    }

    @Override
    public void run() {
        BattlepassManager.getInstance().handleClaim(player, message.level, message.donate);
    }
}
