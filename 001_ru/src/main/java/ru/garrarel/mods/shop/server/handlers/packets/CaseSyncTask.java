/*
 * Runnable that reads the player's balance by name, syncs shop data with an empty category and
 * that balance, then sends PacketCaseSync with the carried size and list to the same player. With
 * no database connection the balance sent is 0.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;

class CaseSyncTask implements Runnable {
    final EntityPlayerMP player;
    final int size;
    final List data;
    final PacketCaseSyncHandlerServer handler;

    CaseSyncTask(PacketCaseSyncHandlerServer handler, EntityPlayerMP mp, int i, List list) {
        this.handler = handler;
        player = mp;
        size = i;
        data = list;
    }

    @Override
    public void run() {
        int balance = ShopMod.DATABASE.getPlayerMoney(player.func_70005_c_());
        ShopMod.syncShopData(player, "", balance);
        ShopMod.packetSender.sendTo(new PacketCaseSync(size, data), player);
    }
}
