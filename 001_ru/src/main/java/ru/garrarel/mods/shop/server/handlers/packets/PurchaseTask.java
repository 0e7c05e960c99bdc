/*
 * Withdraws the item price from the player's wallet and, only on success, queues a PurchaseGrant
 * on the server thread. A refused withdrawal instead syncs the balance just read, which replaces
 * the -1 shown by the buy handler.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.server.ServerThread;

class PurchaseTask implements Runnable {
    final EntityPlayerMP player;
    final int price;
    final String category;
    final ShopConfig.Item product;

    final PacketBuyItemHandlerServer handler;

    PurchaseTask(PacketBuyItemHandlerServer handler, EntityPlayerMP mp, int i, String s, ShopConfig.Item item) {
        this.handler = handler;
        player = mp;
        price = i;
        category = s;
        product = item;
    }

    @Override
    public void run() {
        try {
            int newBalance = ShopMod.DATABASE.tryWithdraw(player.func_70005_c_(), price);
            if (newBalance < 0) {
                // Insufficient balance — sync back the unchanged figure.
                ShopMod.syncShopData(player, category, ShopMod.DATABASE.getPlayerMoney(player.func_70005_c_()));
                return;
            }
            // The item is given only after the money is taken, and the grant is queued on the
            // server thread because this method may be running on the database executor.
            ServerThread.later(new PurchaseGrant(this, newBalance));
        } catch (Exception e) {
            // After an exception no sync is sent, so the client keeps the -1 balance.
            e.printStackTrace();
        }
    }
}
