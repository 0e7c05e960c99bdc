package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.concurrent.ExecutorService;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketOpenShop;
import ru.garrarel.mods.shop.server.ServerThread;

public final class PacketOpenShopHandlerServer implements IMessageHandler<PacketOpenShop, IMessage> {
    @Override
    public IMessage onMessage(PacketOpenShop packet, MessageContext messageContext) {
        EntityPlayerMP player = messageContext.getServerHandler().field_147369_b;
        // The balance is read on the database thread; the task class is kept under its compiled name.
        Runnable task = new PacketOpenShopHandlerServer$1(this, player, packet.getCategory());
        ExecutorService executor = ShopMod.DATABASE.getExecutor();
        if (executor != null) executor.submit(task);
        else ServerThread.later(task);
        return null;
    }
}
