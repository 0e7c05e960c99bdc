/*
 * Marks the mod as enabled in ClientModState and stores the packet in DeathScreenScheduler's
 * single volatile slot, so a second packet arriving before pickup replaces the first. Nothing is
 * sent in reply.
 */
package ru.garrarel.mods.deathscreen.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

public class PacketDeathScreenHandler
        implements IMessageHandler<PacketDeathScreen, IMessage> {

    @Override
    public IMessage onMessage(PacketDeathScreen message, MessageContext ctx) {
        ClientModState.set(true);

        // Сохраняем пакет в буфер — экран открывается позже, вне Netty-потока
        DeathScreenScheduler.pendingDeathScreen = message;
        return null;
    }
}
