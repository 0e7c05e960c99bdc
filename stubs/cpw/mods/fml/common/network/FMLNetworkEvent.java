// Stand-in for Forge Mod Loader (FML) 1.7.10: FMLNetworkEvent, only the members this project calls.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;

public class FMLNetworkEvent<T extends INetHandler> extends Event {
    public final T handler;
    public final NetworkManager manager;

    FMLNetworkEvent(T handler, NetworkManager manager) {
        this.handler = handler;
        this.manager = manager;
    }

    /**
     * Each event here takes any INetHandler, while FML types the client events' handler as
     * INetHandlerPlayClient and the server events' as INetHandlerPlayServer.
     */
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent<INetHandler> {
        public final boolean isLocal;
        public final String connectionType;

        public ClientConnectedToServerEvent(INetHandler handler, NetworkManager manager, boolean isLocal, String connectionType) {
            super(handler, manager);
            this.isLocal = isLocal;
            this.connectionType = connectionType;
        }
    }

    public static class ServerConnectionFromClientEvent extends FMLNetworkEvent<INetHandler> {
        public final boolean isLocal;

        public ServerConnectionFromClientEvent(INetHandler handler, NetworkManager manager, boolean isLocal) {
            super(handler, manager);
            this.isLocal = isLocal;
        }
    }

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent<INetHandler> {
        public ClientDisconnectionFromServerEvent(INetHandler handler, NetworkManager manager) {
            super(handler, manager);
        }
    }

    public static class ServerDisconnectionFromClientEvent extends FMLNetworkEvent<INetHandler> {
        public ServerDisconnectionFromClientEvent(INetHandler handler, NetworkManager manager) {
            super(handler, manager);
        }
    }

    public static class CustomPacketEvent<S extends INetHandler> extends FMLNetworkEvent<S> {
        public final FMLProxyPacket packet;
        /** Set by a handler to answer the sender on the same channel. */
        public FMLProxyPacket reply;

        CustomPacketEvent(S handler, NetworkManager manager, FMLProxyPacket packet) {
            super(handler, manager);
            this.packet = packet;
        }
    }

    public static class ClientCustomPacketEvent extends CustomPacketEvent<INetHandler> {
        public ClientCustomPacketEvent(INetHandler handler, NetworkManager manager, FMLProxyPacket packet) {
            super(handler, manager, packet);
        }
    }

    public static class ServerCustomPacketEvent extends CustomPacketEvent<INetHandler> {
        public ServerCustomPacketEvent(INetHandler handler, NetworkManager manager, FMLProxyPacket packet) {
            super(handler, manager, packet);
        }
    }
}
