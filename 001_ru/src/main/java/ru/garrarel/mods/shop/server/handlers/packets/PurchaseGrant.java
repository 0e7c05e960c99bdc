/*
 * Runs on the server thread after a successful withdrawal. It gives the player the bought stack,
 * falling back to a second player call when the inventory call returns false. It then adds
 * battlepass progress, updates the inventory and container, and syncs the new balance.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import net.minecraft.item.ItemStack;

import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.shop.ShopMod;

class PurchaseGrant implements Runnable {
    final int balance;
    final PurchaseTask task;

    PurchaseGrant(PurchaseTask task, int i) {
        this.task = task;
        balance = i;
    }

    @Override
    public void run() {
        ItemStack bought = task.product.toItemStack();
        if (!task.player.field_71071_by.func_70441_a(bought)) task.player.func_71019_a(bought, false);
        Battlepass.taskexp(task.player, "shop_buyitem_5", 1);
        task.player.field_71071_by.func_70296_d();
        task.player.field_71069_bz.func_75142_b();
        ShopMod.syncShopData(task.player, task.category, balance);
    }
}
