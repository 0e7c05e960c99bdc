/*
 * Carries the server's enable flag to the client as one boolean. The empty constructor serves the
 * receiving side, which fills the field in fromBytes.
 */
package ru.garrarel.mods.deathscreen.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * Server→Client: сообщает, включён ли мод.
 */
public class PacketConfigSync implements IMessage {
    public boolean enable;

    public PacketConfigSync() {}
    public PacketConfigSync(boolean enable) { this.enable = enable; }

    @Override
    public void fromBytes(ByteBuf buf) { enable = buf.readBoolean(); }

    @Override
    public void toBytes(ByteBuf buf) { buf.writeBoolean(enable); }
}
