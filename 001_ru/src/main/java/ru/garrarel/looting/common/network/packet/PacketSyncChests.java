/*
 * Carries the chest-type list from server to client in NetworkHelper's encoding. The client
 * handler installs it as ModConfig.chests, and the server side does nothing with it.
 */
package ru.garrarel.looting.common.network.packet;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.network.AbstractPacket;
import ru.garrarel.looting.common.network.NetworkHelper;

/**
 * Сервер → клиент: текущий конфиг сундуков для экрана настройки.
 */
public class PacketSyncChests extends AbstractPacket {

    private List<ModConfig.Chest> chests = new ArrayList<ModConfig.Chest>();

    public PacketSyncChests() {}

    public PacketSyncChests(List<ModConfig.Chest> chests) {
        this.chests = chests;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        NetworkHelper.writeChests(buf, chests);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        chests = NetworkHelper.readChests(buf);
    }

    @Override
    public void clientHandler(EntityPlayer player) {
        // The decoded list object itself becomes the shared config, replacing the client's old
        // list with no merge.
        ModConfig.chests = chests;
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
    }
}
