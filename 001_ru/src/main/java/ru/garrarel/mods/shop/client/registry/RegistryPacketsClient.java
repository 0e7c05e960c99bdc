/*
 * Binds each client-bound shop and case message class to its client handler on the mod's shared
 * packet channel, so incoming bytes can be decoded and dispatched. It must run before any of these
 * messages reach the client. The discriminator numbers must match the ones the sending side uses
 * for the same message classes, or packets decode as the wrong type.
 */
package ru.garrarel.mods.shop.client.registry;

import cpw.mods.fml.relauncher.Side;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.client.handlers.packets.PacketCaseClaimHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketCaseItemsHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketCaseRouletteHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketCaseSyncHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketOpenCaseHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketOpenShopHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketScrollGUIHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketSyncConfigHandlerClient;
import ru.garrarel.mods.shop.client.handlers.packets.PacketSyncShopDataHandlerClient;
import ru.garrarel.mods.shop.common.packets.PacketCaseClaim;
import ru.garrarel.mods.shop.common.packets.PacketCaseItems;
import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;
import ru.garrarel.mods.shop.common.packets.PacketOpenCase;
import ru.garrarel.mods.shop.common.packets.PacketOpenShop;
import ru.garrarel.mods.shop.common.packets.PacketScrollGUI;
import ru.garrarel.mods.shop.common.packets.PacketSyncConfig;
import ru.garrarel.mods.shop.common.packets.PacketSyncShopData;

/**
 * Holds only the static registration entry point and keeps no state of its own.
 */
public final class RegistryPacketsClient {

	/**
	 * Each call passes a handler class, a message class, a discriminator and Side.CLIENT, so the
	 * handler runs when that message is received on the client. Each discriminator must stay
	 * unique on this channel; giving two messages the same number would make incoming packets
	 * ambiguous.
	 */
	public static void registry() {
		ShopMod.packetSender.registerMessage(PacketOpenShopHandlerClient.class, PacketOpenShop.class, 0, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketScrollGUIHandlerClient.class, PacketScrollGUI.class, 1, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketSyncConfigHandlerClient.class, PacketSyncConfig.class, 2, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketSyncShopDataHandlerClient.class, PacketSyncShopData.class, 3, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketOpenCaseHandlerClient.class, PacketOpenCase.class, 4, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketCaseItemsHandlerClient.class, PacketCaseItems.class, 5, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketCaseSyncHandlerClient.class, PacketCaseSync.class, 6, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketCaseRouletteHandlerClient.class, PacketCaseRoulette.class, 8, Side.CLIENT);
		ShopMod.packetSender.registerMessage(PacketCaseClaimHandlerClient.class, PacketCaseClaim.class, 9, Side.CLIENT);
	}

}
