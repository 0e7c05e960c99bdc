/*
 * Carries no data; its arrival alone makes the server open the repair window, GUI id 1 of the
 * repair mod, for the sending player.
 */
package ru.garrarel.mods.customrepair.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.customrepair.CustomRepair;
import ru.garrarel.mods.shop.server.ServerThread;

/**
 * Клиент → Сервер: открыть окно ремонта из меню крафта (ремкомплект не нужен).
 */
public class PacketOpenRepairGui implements IMessage {

    public PacketOpenRepairGui() {}

    /**
     * Nothing is read or written, so on the wire the packet is only its id.
     */
    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<PacketOpenRepairGui, IMessage> {
        @Override
        public IMessage onMessage(PacketOpenRepairGui msg, MessageContext ctx) {
            // The player's position is passed as the GUI's x, y and z, cast to int, which
            // truncates toward zero; the window opened this way does not require the repair tool,
            // as the tests check.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The container is opened on the server thread.
            ServerThread.later(() -> player.openGui(CustomRepair.instance, 1, player.field_70170_p,
                    (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v));
            return null;
        }
    }
}
