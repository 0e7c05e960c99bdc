/*
 * Receives the crate list sent on the "scscrates" channel and rebuilds a static client-side cache
 * from it. Only packet type SYNC_CRATES is acted on, and the server-side hook does nothing. The
 * type byte arrives already read, so handleSyncClient starts at the record count, and other code
 * reads clientCrates afterwards.
 */
package ru.garrarel.mods.crates.network;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

import ru.garrarel.network.IPacketHandler;

/**
 * Пакеты от сервера к клиентам касательно контейнеров.
 * SYNC_CRATES — синк активных контейнеров в клиентский кэш.
 */
public class CratesPacketHandler implements IPacketHandler {

    public static final byte SYNC_CRATES = 0;

    // ── Client-side cache ─────────────────────────────────────────────────────

    public static class ClientCrateData {
        public int x, z, dimension;
        public int state;
        public int colorRGB;
        public int remainingSec;
        public String levelId, ruName, ruDrops, pngIcon;
    }

    /**
     * Shared static list that each sync empties and refills; readers see whatever the last sync
     * left in it.
     */
    public static final List<ClientCrateData> clientCrates = new ArrayList<>();

    // ── Client handling ───────────────────────────────────────────────────────

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClientSide(PacketBuffer payload, byte packetID, Minecraft mc, WorldClient world, EntityClientPlayerMP player) {
        try {
            if (packetID == SYNC_CRATES) {
                handleSyncClient(payload);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @SideOnly(Side.CLIENT)
    private void handleSyncClient(PacketBuffer payload) throws IOException {
        // The reads below define the wire layout: three ints, one byte for state, two ints, then
        // four strings, each read with its own bound (64, 256, 512, 256); the sender must write
        // exactly this sequence.
        clientCrates.clear();
        int count = payload.readInt();
        for (int i = 0; i < count; i++) {
            ClientCrateData d = new ClientCrateData();
            d.x            = payload.readInt();
            d.z            = payload.readInt();
            d.dimension    = payload.readInt();
            d.state        = payload.readByte();
            d.colorRGB     = payload.readInt();
            d.remainingSec = payload.readInt();
            d.levelId      = payload.func_150789_c(64);
            d.ruName       = payload.func_150789_c(256);
            d.ruDrops      = payload.func_150789_c(512);
            d.pngIcon      = payload.func_150789_c(256);
            clientCrates.add(d);
        }
    }

    // ── Server handling ───────────────────────────────────────────────────────

    @Override
    public void handleServerSide(PacketBuffer payload, byte packetID, WorldServer worldServer, EntityPlayerMP player) {
        // Нет серверных обработчиков
    }

    @Override
    public String getChannel() { return "scscrates"; }
}
