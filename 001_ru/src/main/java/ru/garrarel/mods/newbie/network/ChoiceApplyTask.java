/*
 * Carries a player's choice from the packet handler to the main thread.
 * PacketChoiceResponse.Handler queues it through runOnMainThread, and run later passes the decoded
 * newbie flag to NewbieManager.applyChoice.
 */
package ru.garrarel.mods.newbie.network;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.newbie.manager.NewbieManager;

	class ChoiceApplyTask implements Runnable {
	    final NewbieManager manager;
	    final EntityPlayerMP player;
	    final PacketChoiceResponse message;
		final PacketChoiceResponse.Handler handler;
	
		ChoiceApplyTask( PacketChoiceResponse.Handler handler, NewbieManager manager, EntityPlayerMP mp, PacketChoiceResponse message) {
			this.handler = handler;
			this.manager = manager;
			this.player = mp;
			this.message = message;
		}

		@Override
		public void run() {
			manager.applyChoice(player, message.newbie);
		}
	}
