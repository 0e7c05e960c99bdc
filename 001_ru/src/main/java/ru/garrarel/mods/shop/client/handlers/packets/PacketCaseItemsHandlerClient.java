/*
 * Client-side handling of items a case gave directly.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.shop.client.gui.GuiShopCasino;
import ru.garrarel.mods.shop.common.packets.PacketCaseItems;

public final class PacketCaseItemsHandlerClient implements IMessageHandler<PacketCaseItems, IMessage> {
    public PacketCaseItemsHandlerClient() {
    }

    /**
     * Items given at once (no roulette) are shown by the casino screen, if it is still open.
     */
    public IMessage onMessage(PacketCaseItems packet, MessageContext messageContext) {
        // If the casino screen was closed meanwhile, the items are simply not shown.
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiShopCasino) {
            ((GuiShopCasino) Minecraft.func_71410_x().field_71462_r).showItems(packet.getItems());
        }
        // No reply is sent.
        return null;
    }
}
