/*
 * Copies the enable flag from a received PacketConfigSync into ClientModState, which takes it out
 * of UNKNOWN. It returns null, so no reply is sent back.
 */
package ru.garrarel.mods.deathscreen.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

/**
 * Клиентский обработчик PacketConfigSync.
 */
public class PacketConfigSyncHandler implements IMessageHandler<PacketConfigSync, IMessage> {
    @Override
    public IMessage onMessage(PacketConfigSync message, MessageContext ctx) {
        ClientModState.set(message.enable);
        return null;
    }
}
