/*
 * Carries a whole chest-type list from client to server in NetworkHelper's encoding. On arrival
 * apply checks DayZ.isOP, installs the list as ModConfig.chests, saves it and tells the player in
 * chat whether the save worked.
 */
package ru.garrarel.looting.common.network.packet;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.looting.common.config.ModConfig;
import ru.garrarel.looting.common.network.AbstractPacket;
import ru.garrarel.looting.common.network.NetworkHelper;

/**
 * Клиент → сервер: конфиг сундуков одним пакетом (большие конфиги идут через PacketSaveConfigPart).
 */
public class PacketSaveConfig extends AbstractPacket {

    /**
     * Starts empty, so a packet built with the no-argument constructor writes a count of zero;
     * fromBytes replaces it with the decoded list.
     */
    private List<ModConfig.Chest> chests = new ArrayList<ModConfig.Chest>();

    public PacketSaveConfig() {}

    public PacketSaveConfig(List<ModConfig.Chest> chests) {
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
    }

    @Override
    public void serverHandler(EntityPlayerMP player) {
        apply(player, chests);
    }

    /** Replaces the server's chest config with the uploaded one (OP only) and saves it. */
    static void apply(EntityPlayerMP player, List<ModConfig.Chest> chests) {
        // A player who fails the check gets no chat reply, and the config is left as it was.
        if (!DayZ.isOP(player)) return;
        // The list is swapped in before saving, so it stays in use even when ModConfig.save
        // reports failure.
        ModConfig.chests = chests;
        boolean ok = ModConfig.save();
        player.func_145747_a(new ChatComponentText(ok
                ? "§a[Сундуки] Конфиг сохранён: §f" + chests.size() + "§a типов."
                : "§c[Сундуки] Не удалось записать конфиг."));
    }
}
