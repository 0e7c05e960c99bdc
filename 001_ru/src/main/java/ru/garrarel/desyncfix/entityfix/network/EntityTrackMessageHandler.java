package ru.garrarel.desyncfix.entityfix.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

public class EntityTrackMessageHandler implements IMessageHandler<EntityTrackMessage, IMessage> {

    /**
     * Matches the 4096 limit that fromBytes applies to incoming arrays.
     */
    private static final int MAX_PER_REQUEST = 4096;

    @Override
    public IMessage onMessage(EntityTrackMessage message, MessageContext ctx) {
        // Returning null sends no reply to the client.
        return null;
    }
}
