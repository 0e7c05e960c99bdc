/*
 * Queued by PacketMarketAction.Handler through runOnMainThread, it carries one decoded market
 * action and its sending player until run hands both to MarketplaceManager.handleAction.
 */
package ru.garrarel.mods.marketplace.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.marketplace.server.MarketplaceManager;

class HandleActionTask implements Runnable {
	final EntityPlayerMP player;
	final PacketMarketAction message;
	final PacketMarketAction.Handler handler;

	HandleActionTask(PacketMarketAction.Handler handler, EntityPlayerMP mp, PacketMarketAction action) {
		this.handler = handler;
		this.player = mp;;
		this.message = action;
	}

	public void run(){
		MarketplaceManager.instance().handleAction(player, message);
	}
}
