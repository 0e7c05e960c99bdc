/*
 * Carries no data; on the server it answers only players that DayZ.isOP accepts, sending the
 * current ModConfig.chests back to the asking player in a PacketSyncChests.
 */
package ru.garrarel.looting.common.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.DayZ;
import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.network.AbstractPacket;
import ru.garrarel.looting.common.network.NetworkWrapper;

/**
 * Клиент (экран настройки сундуков) запрашивает конфиг; сервер отвечает PacketSyncChests.
 */
public class PacketGetChests extends AbstractPacket {

    @Override
    public void toBytes(ByteBuf buf) {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void clientHandler(EntityPlayer player) {
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
        // Other players get no reply and no message.
        if (!DayZ.isOP(player)) return;
        NetworkWrapper.instance.sendTo(new PacketSyncChests(ModConfig.chests), player);
    }
}
