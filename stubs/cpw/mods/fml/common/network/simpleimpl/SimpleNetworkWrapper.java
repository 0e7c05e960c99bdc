// Stand-in for Forge Mod Loader (FML) 1.7.10: SimpleNetworkWrapper, only the members this project calls.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Loopback channel: a sent message is written with toBytes into a fresh buffer, read back with
 * fromBytes into a new instance of its class, and handed to the handler registered for the other
 * side; a non-null reply goes back the same way. sendToServer delivers with the player of the client
 * running in this JVM; messages to the client side are dropped while no client runs
 * (NetworkRegistry.localClient is null).
 */
public class SimpleNetworkWrapper {

    private static final class Registration {
        final IMessageHandler<IMessage, IMessage> handler;
        final Class<? extends IMessage> type;
        final int discriminator;
        final Side side;

        Registration(IMessageHandler<IMessage, IMessage> handler, Class<? extends IMessage> type, int discriminator, Side side) {
            this.handler = handler;
            this.type = type;
            // Stored but never read: this stub matches messages by exact class and writes no
            // discriminator, where FML sends the discriminator first to pick the message type.
            this.discriminator = discriminator;
            this.side = side;
        }
    }

    private final String channelName;
    private final List<Registration> registrations = new ArrayList<Registration>();

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        registerMessage(instantiate(messageHandler), requestMessageType, discriminator, side);
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            IMessageHandler<? super REQ, ? extends REPLY> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        synchronized (registrations) {
            registrations.add(new Registration((IMessageHandler<IMessage, IMessage>) messageHandler, requestMessageType,
                    discriminator, side));
        }
    }

    public void sendToAll(IMessage message) {
        if (NetworkRegistry.localClient != null) toClient(message);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && player != null && client.serverPlayer() == player) toClient(message);
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && NetworkRegistry.inRange(client.serverPlayer(), point)) toClient(message);
    }

    public void sendToDimension(IMessage message, int dimensionId) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client != null && client.serverPlayer() != null && client.serverPlayer().field_71093_bK == dimensionId) {
            toClient(message);
        }
    }

    /** From the client side: handled by the server-side handler with the client's player. */
    public void sendToServer(final IMessage message) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        if (client == null || client.serverPlayer() == null) return;
        final EntityPlayerMP player = client.serverPlayer();
        final MessageContext ctx = new MessageContext(NetworkRegistry.serverHandler(player), Side.SERVER);
        final List<Registration> targets = handlersFor(message, Side.SERVER);
        // The server's handling is server-side work, though the client's code sent it.
        cpw.mods.fml.common.FMLCommonHandler.instance().runOnSide(Side.SERVER, new Runnable() {
            @Override
            public void run() {
                for (Registration r : targets) {
                    IMessage reply = r.handler.onMessage(copyOf(message, r.type), ctx);
                    if (reply != null) sendTo(reply, player);
                }
            }
        });
    }

    private void toClient(final IMessage message) {
        final NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        final List<Registration> targets = handlersFor(message, Side.CLIENT);
        client.execute(new Runnable() {
            @Override
            public void run() {
                MessageContext ctx = new MessageContext(client.clientHandler(), Side.CLIENT);
                for (Registration r : targets) {
                    IMessage reply = r.handler.onMessage(copyOf(message, r.type), ctx);
                    if (reply != null) sendToServer(reply);
                }
            }
        });
    }

    private List<Registration> handlersFor(IMessage message, Side side) {
        List<Registration> out = new ArrayList<Registration>();
        boolean known = false;
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.type != message.getClass()) continue;
                known = true;
                if (r.side == side) out.add(r);
            }
        }
        if (!known) {
            throw new RuntimeException("Undefined discriminator for message type " + message.getClass().getName()
                    + " in channel " + channelName);
        }
        return out;
    }

    private static IMessage copyOf(IMessage message, Class<? extends IMessage> type) {
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        IMessage copy = instantiate(type);
        copy.fromBytes(buf);
        return copy;
    }

    private static <T> T instantiate(Class<? extends T> type) {
        try {
            Constructor<? extends T> c = type.getDeclaredConstructor();
            // setAccessible lets a class with a non-public no-argument constructor load here; FML
            // makes handlers and messages with Class.newInstance, which fails on such a
            // constructor.
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot instantiate " + type.getName(), e);
        }
    }
}
