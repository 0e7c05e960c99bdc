/*
 * Maps channel names to FML event-driven channels and to packet handlers for the server and for
 * the client. Each registration stores its handler under the channel's string name and then makes
 * sure a channel with that name exists. Every channel is registered with the single INSTANCE. Its
 * two @SubscribeEvent methods look up the handler by the packet's channel name and call it.
 * Handler exceptions are caught and printed, so a failing handler does not stop event delivery.
 * The three maps are static and shared by all callers.
 */
package ru.garrarel.mods.voicechat.net;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.ResourceLocation;

/**
 * Небольшой хелпер для регистрации каналов и обработчиков пакетов FML.
 *
 * Использование:
 * - ForgeNetworkEvents.getChannel(name)
 * - ForgeNetworkEvents.registerServerPacket(id, handler)
 * - ForgeNetworkEvents.registerClientPacket(id, handler)
 */
public class ForgeNetworkEvents {


    public interface ServerPayloadHandler {
        void onCustomPayload(ByteBuf data, EntityPlayerMP player);
    }

    public interface ClientPayloadHandler {
        void onCustomPayload(ByteBuf data);
    }

    /**
     * Holds at most one channel per name; entries are added only inside createChannelLocked.
     */
    private static final Map<String, FMLEventChannel> channels = new ConcurrentHashMap<>();

    private static final Map<String, ServerPayloadHandler> serverPackets = new ConcurrentHashMap<>();
    private static final Map<String, ClientPayloadHandler> clientPackets = new ConcurrentHashMap<>();

    /**
     * The one subscriber object passed to ch.register for every channel, so onServerPacket and
     * onClientPacket receive packets from all channels created here.
     */
    private static final ForgeNetworkEvents INSTANCE = new ForgeNetworkEvents();

    /**
     * Fast path: a lock-free read of the concurrent map. Only a miss takes the class lock in
     * createChannelLocked.
     */
    private static FMLEventChannel ensureChannel(String channelName) {
        FMLEventChannel existing = channels.get(channelName);
        if (existing != null) return existing;

        // Канал создаётся лениво при первом обращении.
        return createChannelLocked(channelName);
    }

    /**
     * Synchronized, and it checks the map again, so two threads that miss at the same time create
     * only one channel; the second thread gets the channel the first one stored.
     */
    private static synchronized FMLEventChannel createChannelLocked(String channelName) {
        FMLEventChannel existing = channels.get(channelName);
        if (existing != null) return existing;

        FMLEventChannel ch = NetworkRegistry.INSTANCE.newEventDrivenChannel(channelName);
        ch.register(INSTANCE);
        channels.put(channelName, ch);
        return ch;
    }

    /**
     * Регистрирует обработчик входящих "фейковых пакетов" на сервере. Канал создаётся автоматически.
     */
    public static void registerServerPacket(ResourceLocation channel, ServerPayloadHandler handler) {
        // The ResourceLocation's toString() is the key for both the handler and the channel, so
        // getChannel(String) must be given the same string to reach the same channel.
        String name = channel.toString();
        // A second registration for the same name replaces the earlier handler. The handler is
        // stored before the channel is created, so it is already present when packets can arrive.
        serverPackets.put(name, handler);
        ensureChannel(name);
    }

    /**
     * Регистрирует обработчик входящих "фейковых пакетов" на клиенте. Канал создаётся автоматически.
     */
    public static void registerClientPacket(ResourceLocation channel, ClientPayloadHandler handler) {
        String name = channel.toString();
        clientPackets.put(name, handler);
        ensureChannel(name);
    }

    /**
     * Возвращает канал (создаст при отсутствии).
     */
    public static FMLEventChannel getChannel(String channelName) {
        return ensureChannel(channelName);
    }

    /**
     * Packets on channels with no server handler are ignored.
     */
    @SubscribeEvent
    public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent event) {
        FMLProxyPacket packet = event.packet;
        String channelName = packet.channel();

        ServerPayloadHandler handler = serverPackets.get(channelName);
        if (handler == null) {
            return;
        }

        // Определяем игрока (если пакет пришёл с клиента)
        EntityPlayerMP player = null;
        // Only connections handled by NetHandlerPlayServer yield a player. Any other handler, or a
        // null field_147369_b, drops the packet without calling the handler.
        if (event.handler instanceof NetHandlerPlayServer) {
            player = ((NetHandlerPlayServer) event.handler).field_147369_b;
        } 

        if (player == null) return;

        try {
            handler.onCustomPayload(packet.payload(), player);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Marked client-only; it mirrors onServerPacket but has no player lookup.
     */
    @SideOnly(Side.CLIENT)
    @SubscribeEvent
    public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event) {
        FMLProxyPacket packet = event.packet;
        String channelName = packet.channel();
        ClientPayloadHandler handler = clientPackets.get(channelName);
        if (handler == null) return;
        try {
            handler.onCustomPayload(packet.payload());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
