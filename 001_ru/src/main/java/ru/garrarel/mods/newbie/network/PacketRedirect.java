/*
 * Tells a client to leave its current server and connect to another address. The server builds it
 * with a target ip and a message, and toBytes writes both as UTF-8 strings. On the client, the
 * handler defers the actual switch to ClientTickHandler.runOnClientThread, where the world is left
 * and FMLClientHandler.connectToServer opens the new connection.
 */
package ru.garrarel.mods.newbie.network;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;

import ru.garrarel.mods.newbie.NewbieMod;
import ru.garrarel.mods.newbie.client.ClientTickHandler;

/**
 * Сервер -> клиент: перенаправить игрока на другой MC-сервер.
 */
public class PacketRedirect implements IMessage {

    private String ip;
    private String message;

    public PacketRedirect() {}

    public PacketRedirect(String ip, String message) {
        // Nulls become empty strings, so toBytes has two strings to write whenever this
        // constructor built the packet.
        this.ip      = ip      == null ? "" : ip;
        this.message = message == null ? "" : message;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads in the same order toBytes writes, ip then message; changing one order without the
        // other swaps the two fields.
        ip      = ByteBufUtils.readUTF8String(buf);
        message = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, ip);
        ByteBufUtils.writeUTF8String(buf, message);
    }

    public static class Handler implements IMessageHandler<PacketRedirect, IMessage> {

        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(PacketRedirect message, MessageContext ctx) {
            ClientTickHandler.runOnClientThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Minecraft mc = Minecraft.func_71410_x();
                        // отключаемся от текущего мира
                        WorldClient w = mc.field_71441_e;
                        if (w != null) w.func_72882_A();
                        mc.func_71403_a(null);
                        ServerData sd = new ServerData("Shadow Redirect", message.ip, false);
                        FMLClientHandler.instance().connectToServer(new GuiMainMenu(), sd);
                    } catch (Throwable t) {
                        NewbieMod.LOGGER.error("[ShadowNewbie] Redirect failed for " + message.ip, t);
                    }
                }
            });
            return null;
        }
    }
}
