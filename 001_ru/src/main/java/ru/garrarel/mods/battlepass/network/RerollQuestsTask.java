/*
 * Runnable built by PacketRerollQuests.Handler that, when run, calls
 * BattlepassManager.handleRerollQuests for the player it was created with.
 */
package ru.garrarel.mods.battlepass.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

class RerollQuestsTask implements Runnable {
    final EntityPlayerMP player;
    final PacketRerollQuests.Handler handler;

    RerollQuestsTask(PacketRerollQuests.Handler handler, EntityPlayerMP mp) {
        this.handler = handler;
        player = mp;
    }

    @Override
    public void run() {
        BattlepassManager.getInstance().handleRerollQuests(player);
    }
}
