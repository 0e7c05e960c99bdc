/*
 * Carries no data: its arrival alone is the request, so both serialization methods are empty.
 */
package ru.garrarel.mods.deathscreen.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

public class PacketRespawnRequest implements IMessage {
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf)   {}
}
