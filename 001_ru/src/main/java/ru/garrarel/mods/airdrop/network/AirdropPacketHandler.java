/*
 * Registers the airdrop packet channel by the name getChannel returns and ignores every packet
 * that arrives on it from either side, since both handlers have empty bodies.
 */
package ru.garrarel.mods.airdrop.network;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

import ru.garrarel.network.IPacketHandler;

/**
 * Канал аирдропов: сервер рассылает пакет 0 (бесполётные зоны); клиенты ничего не шлют.
 */
public class AirdropPacketHandler implements IPacketHandler {

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClientSide(PacketBuffer payload, byte packetID, Minecraft mc, WorldClient world, EntityClientPlayerMP player) {
    }

    @Override
    public void handleServerSide(PacketBuffer payload, byte packetID, WorldServer worldServer, EntityPlayerMP player) {
    }

    @Override
    public String getChannel() {
        return "SCSAirdrop";
    }
}
