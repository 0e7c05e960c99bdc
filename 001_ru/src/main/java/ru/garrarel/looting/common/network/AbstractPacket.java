/*
 * Base for the loot-chest packets. Each one writes its fields into a ByteBuf and reads them back
 * in the same order, then acts through clientHandler or serverHandler with the receiving player;
 * the packets shown here leave the direction they don't use empty.
 */
package ru.garrarel.looting.common.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Пакет лут-сундуков: пишет/читает себя и обрабатывается на стороне получателя.
 */
public abstract class AbstractPacket implements IMessage {

    @Override
    public abstract void toBytes(ByteBuf buf);

    @Override
    public abstract void fromBytes(ByteBuf buf);

    public abstract void clientHandler(EntityPlayer player);

    public abstract void serverHandler(EntityPlayerMP player);
}
