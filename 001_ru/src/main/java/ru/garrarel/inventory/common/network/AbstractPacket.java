package ru.garrarel.inventory.common.network;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** A packet of the inventory channel: it writes and reads itself and is handled on the side it reaches. */
public abstract class AbstractPacket implements IMessage {

    @Override
    public abstract void toBytes(ByteBuf buf);

    @Override
    public abstract void fromBytes(ByteBuf buf);

    /**
     * Receives the local client player, which the handlers allow to be null.
     */
    public abstract void clientHandler(EntityPlayer player);

    /**
     * Receives the player who sent the packet.
     */
    public abstract void serverHandler(EntityPlayerMP player);
}
