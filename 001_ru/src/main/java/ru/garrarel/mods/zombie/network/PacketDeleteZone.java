/*
 * The zone id travels as one UTF-8 string, and the receiver builds the message with the
 * no-argument constructor before fromBytes fills zoneId. The handler does nothing unless the
 * sending player is in creative mode or has permission level 2. It then calls
 * ZoneManager.removeZone and tells the player in chat whether a zone with that id existed.
 */
package ru.garrarel.mods.zombie.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.mods.zombie.zone.ZoneManager;

/**
 * Клиент → сервер: удалить зону (кнопка «Удалить» экрана настройки зоны).
 */
public class PacketDeleteZone implements IMessage {
    private String zoneId;

    public PacketDeleteZone() {}
    public PacketDeleteZone(String id) { this.zoneId = id; }

    @Override public void fromBytes(ByteBuf buf) { zoneId = ByteBufUtils.readUTF8String(buf); }
    @Override public void toBytes(ByteBuf buf) { ByteBufUtils.writeUTF8String(buf, zoneId); }

    public static class Handler implements IMessageHandler<PacketDeleteZone, IMessage> {
        @Override
        public IMessage onMessage(PacketDeleteZone message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Same rule as PacketSaveZone: creative or permission level 2.
            if (!player.field_71075_bZ.field_75098_d && !player.func_70003_b(2, "")) return null;
            // A true result picks the deleted message and a false one the not-found message, so an
            // unknown id changes nothing.
            if (ZoneManager.removeZone(message.zoneId)) {
                player.func_145747_a(new ChatComponentText("§5[Zombies] §aЗона §e" + message.zoneId + " §aудалена."));
            } else {
                player.func_145747_a(new ChatComponentText("§5[Zombies] §cЗона §e" + message.zoneId + " §cне найдена."));
            }
            return null;
        }
    }
}
