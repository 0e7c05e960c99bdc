/*
 * Carries all keycard traffic over one custom FML event channel, and every payload starts with a
 * packet-type byte. The server pushes nearby room snapshots, the exit screen and hold progress to
 * a single player. The client sends hold start, hold stop and exit requests. Incoming server
 * packets go to the KeycardEventHandler set through setServerHandler: hold packets are wrapped as
 * Runnables and enqueued, while exit requests call the handler directly. init must run before any
 * send, since every sender returns quietly while the channel is null.
 */
package ru.garrarel.mods.keycard.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

import ru.garrarel.mods.keycard.client.KeycardClientCache;
import ru.garrarel.mods.keycard.client.KeycardHoldClient;
import ru.garrarel.mods.keycard.client.gui.GuiKeycardExit;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.mods.keycard.server.KeycardEventHandler;

public class KeycardNetworkManager {

    /**
     * Name registered in init and compared against each incoming packet, so traffic on other
     * channels is ignored.
     */
    public static final String CHANNEL = "SCSKEY";

    // Типы пакетов канала (первый байт полезной нагрузки).
    public static final byte PACKET_SYNC_ROOMS      = 0x00;
    /** Открыть экран выхода из комнаты (сервер → клиент). */
    public static final byte PACKET_OPEN_EXIT       = 0x01;
    /** Запрос выхода из комнаты: 0 — обычный, 1 — платный на сейфзону (клиент → сервер). */
    public static final byte PACKET_EXIT_REQUEST    = 0x02;

    /** Начать hold-сессию на конкретную дверь. */
    public static final byte PACKET_HOLD            = 0x03;
    /** Прервать hold-сессию. */
    public static final byte PACKET_HOLD_STOP       = 0x04;
    /** Серверный тик прогресса hold'а → клиент. */
    public static final byte PACKET_HOLD_PROGRESS   = 0x05;

    /**
     * Room state codes written into sync packets; the client stores the received byte as it is.
     */
    public static final byte STATE_CLOSED   = 0;
    public static final byte STATE_OPEN     = 1;
    public static final byte STATE_COOLDOWN = 2;
    public static final byte STATE_ALARM    = 3;

    private static FMLEventChannel channel;
    /**
     * Package-visible so the nested task classes can reach it; until setServerHandler is called it
     * is null, and onServerPacket then drops every packet.
     */
    static KeycardEventHandler serverHandler;

    /**
     * Horizontal distance in blocks from the player to the nearest point of a room's XZ box; it is
     * compared squared.
     */
    private static final double SYNC_RANGE = 128.0D;

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(CHANNEL);
        // This instance receives the @SubscribeEvent callbacks for both sides, while the channel
        // itself stays in the static field.
        KeycardNetworkManager listener = new KeycardNetworkManager();
        channel.register(listener);
    }

    public static void setServerHandler(KeycardEventHandler handler) {
        serverHandler = handler;
    }

    /**
     * Sends the rooms within SYNC_RANGE of the player, in the order handleSyncRooms reads them.
     */
    public static void sendRoomsToPlayer(EntityPlayerMP player) {
        if (channel == null || player == null) return;
        List<KeycardRoom> near = new ArrayList<KeycardRoom>();
        for (KeycardRoom r : KeycardRoomManager.getRooms()) {
            // Only rooms in the player's current dimension and within range are sent, so each sync
            // carries a local subset rather than every room.
            if (r.dimension == player.field_71093_bK && isInSyncRange(player.field_70165_t, player.field_70161_v, r)) near.add(r);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(PACKET_SYNC_ROOMS);
        // The count precedes the entries, and handleSyncRooms loops exactly that many times; the
        // field order for each room must match the reader.
        buf.writeInt(near.size());
        for (KeycardRoom r : near) {
            ByteBufUtils.writeUTF8String(buf, r.name);
            buf.writeInt(r.dimension);
            buf.writeInt(r.minX); buf.writeInt(r.minY); buf.writeInt(r.minZ);
            buf.writeInt(r.maxX); buf.writeInt(r.maxY); buf.writeInt(r.maxZ);
            byte state;
            int seconds;
            // A room counts as open when openedAtMs is non-negative and the eject timer has not
            // run out; alarmOpen upgrades open to STATE_ALARM. Example: openedAtMs 0 with time
            // left and alarmOpen true gives state 3 with the eject seconds. A room that is not
            // open but is on cooldown gives state 2 with the cooldown seconds. Otherwise the state
            // is 0 with 0 seconds.
            boolean open = r.openedAtMs >= 0 && !r.isEjectTimerExpired();
            if (open && r.alarmOpen) { state = STATE_ALARM; seconds = r.getEjectSecondsLeft(); }
            else if (open) { state = STATE_OPEN; seconds = r.getEjectSecondsLeft(); }
            else if (r.isOnCooldown()) { state = STATE_COOLDOWN; seconds = r.getCooldownSecondsLeft(); }
            else { state = STATE_CLOSED; seconds = 0; }
            buf.writeByte(state);
            buf.writeInt(seconds);
            // The door count is written as a short, and each stored long coordinate is narrowed to
            // int, matching the client's readShort and readInt calls.
            buf.writeShort(r.doorPositions.size());
            for (long[] d : r.doorPositions) {
                buf.writeInt((int) d[0]); buf.writeInt((int) d[1]); buf.writeInt((int) d[2]);
            }
        }
        channel.sendTo(new FMLProxyPacket(buf, CHANNEL), player);
    }

    /** Opens the room's exit screen on the player's client. */
    public static void sendOpenExit(EntityPlayerMP player, KeycardRoom room) {
        if (channel == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(PACKET_OPEN_EXIT);
        ByteBufUtils.writeUTF8String(buf, room.name);
        buf.writeInt(room.dmprice);
        // Tells the exit screen whether the room has an exit keyed "sz"; it is sent alongside the
        // dmprice value.
        buf.writeBoolean(room.exits.containsKey("sz"));
        channel.sendTo(new FMLProxyPacket(buf, CHANNEL), player);
    }

    @SideOnly(Side.CLIENT)
    public static void sendExitRequest(String roomName, byte mode) {
        if (channel == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(PACKET_EXIT_REQUEST);
        ByteBufUtils.writeUTF8String(buf, roomName);
        // Read back as a single byte and passed to handleExitRequest as it is.
        buf.writeByte(mode);
        channel.sendToServer(new FMLProxyPacket(buf, CHANNEL));
    }

    /** Находится ли комната (по XZ) в радиусе синхронизации от позиции игрока. */
    private static boolean isInSyncRange(double px, double pz, KeycardRoom room) {
        // Clamps the player position into the room's X and Z range to find the nearest point of
        // the box; a player inside the box gets distance zero. Example: px 200 with minX 0 and
        // maxX 100 clamps to 100, so dx is 100; with dz 0 the squared 10000 is within 16384.
        double closestX = Math.max(room.minX, Math.min(px, room.maxX));
        double closestZ = Math.max(room.minZ, Math.min(pz, room.maxZ));
        double dx = px - closestX, dz = pz - closestZ;
        return dx * dx + dz * dz <= SYNC_RANGE * SYNC_RANGE;
    }


    /**
     * Прогресс hold'а сервер → клиент.
     */
    public static void sendHoldProgress(EntityPlayerMP player, float progress, String stageLabel) {
        if (channel == null || player == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(PACKET_HOLD_PROGRESS);
        buf.writeFloat(progress);
        ByteBufUtils.writeUTF8String(buf, stageLabel);
        channel.sendTo(new FMLProxyPacket(buf, CHANNEL), player);
    }

    @SideOnly(Side.CLIENT)
    public static void sendHold(int x, int y, int z) {
        if (channel == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(PACKET_HOLD);
        buf.writeInt(x);
        buf.writeInt(y);
        buf.writeInt(z);
        channel.sendToServer(new FMLProxyPacket(buf, CHANNEL));
    }

    @SideOnly(Side.CLIENT)
    public static void sendHoldStop() {
        if (channel == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(PACKET_HOLD_STOP);
        channel.sendToServer(new FMLProxyPacket(buf, CHANNEL));
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent e) {
        // Packets on foreign channels are ignored; after the type byte, unknown types fall through
        // the switch and are dropped.
        if (!e.packet.channel().equals(CHANNEL)) return;
        ByteBuf buf = e.packet.payload();
        byte packetType = buf.readByte();
        switch (packetType) {
            case PACKET_SYNC_ROOMS:
                handleSyncRooms(buf);
                break;
            case PACKET_OPEN_EXIT: {
                String room = ByteBufUtils.readUTF8String(buf);
                int price = buf.readInt();
                boolean sz = buf.readBoolean();
                Minecraft.func_71410_x().func_147108_a(new GuiKeycardExit(room, price, sz));
                break;
            }
            case PACKET_HOLD_PROGRESS: {
                float progress = buf.readFloat();
                String stageLabel = ByteBufUtils.readUTF8String(buf);
                KeycardHoldClient.onProgress(progress, stageLabel);
                break;
            }
        }
    }

    /** Hold packets are queued to the server thread through the handler's world tick. */
    @SubscribeEvent
    public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent e) {
        if (!e.packet.channel().equals(CHANNEL) || serverHandler == null) return;
        ByteBuf buf = e.packet.payload();
        // The sender comes from the connection's handler, so the payload never has to name the
        // player.
        EntityPlayerMP player = ((NetHandlerPlayServer) e.handler).field_147369_b;
        byte packetType = buf.readByte();
        switch (packetType) {
            case PACKET_HOLD: {
                int x = buf.readInt();
                int y = buf.readInt();
                int z = buf.readInt();
                // Hold start and stop are deferred through enqueue rather than run here; per the
                // method's doc, they then run on the server thread.
                serverHandler.enqueue(new HoldTask(this, player, x, y, z));
                break;
            }
            case PACKET_HOLD_STOP:
                serverHandler.enqueue(new HoldStopTask(this, player));
                break;
            case PACKET_EXIT_REQUEST: {
                String room = ByteBufUtils.readUTF8String(buf);
                byte mode = buf.readByte();
                // Exit requests skip the queue and call the handler on the thread that delivered
                // the packet.
                serverHandler.handleExitRequest(player, room, mode);
                break;
            }
        }
    }

    @SideOnly(Side.CLIENT)
    private void handleSyncRooms(ByteBuf buf) {
        int count = buf.readInt();
        List<KeycardClientCache.RoomInfo> rooms = new ArrayList<KeycardClientCache.RoomInfo>();
        for (int i = 0; i < count; i++) {
            KeycardClientCache.RoomInfo info = new KeycardClientCache.RoomInfo();
            info.name = ByteBufUtils.readUTF8String(buf);
            info.dimension = buf.readInt();
            info.minX = buf.readInt(); info.minY = buf.readInt(); info.minZ = buf.readInt();
            info.maxX = buf.readInt(); info.maxY = buf.readInt(); info.maxZ = buf.readInt();
            info.state = buf.readByte();
            info.seconds = buf.readInt();
            // The door count is read with readShort to mirror the server's writeShort; each door
            // becomes a three-int array.
            int doors = buf.readShort();
            for (int d = 0; d < doors; d++) {
                info.doors.add(new int[]{ buf.readInt(), buf.readInt(), buf.readInt() });
            }
            rooms.add(info);
        }
        // The whole list is handed to the cache in one call, after every room has been decoded.
        KeycardClientCache.updateRooms(rooms);
    }

    /**
     * Captures the sender and door coordinates, so handleHold can run later when the queued task
     * is drained.
     */
    private static class HoldTask implements Runnable {

        final EntityPlayerMP player;
        final int x;
        final int y;
        final int z;
        final KeycardNetworkManager owner;


        HoldTask(KeycardNetworkManager owner, EntityPlayerMP player, int x, int y, int z) {
            this.owner = owner;
            this.player = player;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public void run() {
            KeycardNetworkManager.serverHandler.handleHold(this.player, this.x, this.y, this.z);
        }
    }

    private static class HoldStopTask implements Runnable {

        final EntityPlayerMP player;
        final KeycardNetworkManager owner;


        HoldStopTask(KeycardNetworkManager owner, EntityPlayerMP player) {
            this.owner = owner;
            this.player = player;
        }

        public void run() {
            // Passes false as cancelHold's second argument for a stop the client requested.
            KeycardNetworkManager.serverHandler.cancelHold(this.player, false);
        }
    }
}
