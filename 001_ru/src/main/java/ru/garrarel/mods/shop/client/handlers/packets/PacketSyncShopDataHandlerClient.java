/*
 * Copies the server's category and balance into the client player.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketSyncShopData;

public final class PacketSyncShopDataHandlerClient implements IMessageHandler<PacketSyncShopData, IMessage> {
    public PacketSyncShopDataHandlerClient() {
    }

    /**
     * Stores category and balance in the client player's NBT, where the shop screens read them.
     */
    public IMessage onMessage(PacketSyncShopData packet, MessageContext messageContext) {
        // Before the client player exists, for example while joining, the update is dropped rather
        // than deferred.
        if (Minecraft.func_71410_x().field_71439_g != null) {
            ShopMod.syncShopData(Minecraft.func_71410_x().field_71439_g, packet.getCategory(), packet.getMoney());
        }
        return null;
    }
}
