// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLEventChannel, only the members this project calls.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Loopback event channel: each sent packet's payload is copied into a fresh buffer and posted on
 * this channel's bus as a Server/ClientCustomPacketEvent for the other side. A reply set on the
 * event goes back the same way. Packets to the client side are dropped while no client runs in
 * this JVM (NetworkRegistry.localClient is null).
 */
public class FMLEventChannel {
    private final String channelName;
    private final EventBus eventBus = new EventBus();

    FMLEventChannel(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void register(Object eventHandler) {
        eventBus.register(eventHandler);
    }

    public void unregister(Object eventHandler) {
        eventBus.unregister(eventHandler);
    }

    public void sendToAll(FMLProxyPacket pkt) {
        if (NetworkRegistry.localClient != null) toClient(pkt);
    }

    public void sendTo(FMLProxyPacket pkt, EntityPlayerMP player) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && player != null && client.serverPlayer() == player) toClient(pkt);
    }

    public void sendToAllAround(FMLProxyPacket pkt, NetworkRegistry.TargetPoint point) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && NetworkRegistry.inRange(client.serverPlayer(), point)) toClient(pkt);
    }

    public void sendToDimension(FMLProxyPacket pkt, int dimensionId) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && client.serverPlayer() != null && client.serverPlayer().field_71093_bK == dimensionId) {
            toClient(pkt);
        }
    }

    /** From the client side: handled on the server with the client's player. */
    public void sendToServer(FMLProxyPacket pkt) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client == null || client.serverPlayer() == null) return;
        final EntityPlayerMP player = client.serverPlayer();
        // The manager is null here, where FML passes the connection's NetworkManager.
        final FMLNetworkEvent.ServerCustomPacketEvent event = new FMLNetworkEvent.ServerCustomPacketEvent(
                NetworkRegistry.serverHandler(player), null, copyOf(pkt));
        // The server's handling is server-side work, though the client's code sent it.
        cpw.mods.fml.common.FMLCommonHandler.instance().runOnSide(cpw.mods.fml.relauncher.Side.SERVER, new Runnable() {
            @Override
            public void run() {
                eventBus.post(event);
            }
        });
        // The server handler has already finished within this call, unlike FML, where the packet
        // crosses the connection and is handled later.
        if (event.reply != null) sendTo(event.reply, player);
    }

    private void toClient(final FMLProxyPacket pkt) {
        final NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        final FMLProxyPacket copy = copyOf(pkt);
        client.execute(new Runnable() {
            @Override
            public void run() {
                FMLNetworkEvent.ClientCustomPacketEvent event = new FMLNetworkEvent.ClientCustomPacketEvent(
                        client.clientHandler(), null, copy);
                eventBus.post(event);
                if (event.reply != null) sendToServer(event.reply);
            }
        });
    }

    private static FMLProxyPacket copyOf(FMLProxyPacket pkt) {
        return new FMLProxyPacket(Unpooled.copiedBuffer(pkt.payload()), pkt.channel());
    }
}
