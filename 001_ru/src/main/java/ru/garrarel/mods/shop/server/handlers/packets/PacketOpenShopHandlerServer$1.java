package ru.garrarel.mods.shop.server.handlers.packets;

import net.minecraft.entity.player.EntityPlayer;

import ru.garrarel.mods.shop.ShopMod;

class PacketOpenShopHandlerServer$1 implements Runnable {
	/**
	 * The fields capture the arguments for deferred execution.
	 */
	final EntityPlayer player;
	final String category;
	final PacketOpenShopHandlerServer outer;
	PacketOpenShopHandlerServer$1(final PacketOpenShopHandlerServer outer, final EntityPlayer player, final String category) {
		this.outer = outer;
		this.player = player;
		this.category = category;
	}
	
	@Override
	public void run() {
		// The balance is read from the database when run executes, not when the task is created.
		int balance = ShopMod.DATABASE.getPlayerMoney(this.player.func_70005_c_());
		ShopMod.syncShopData(this.player, this.category, balance);
	}
}
