// Stand-in for Forge Mod Loader (FML) 1.7.10: NetworkRegistry, only the members this project calls.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Channels are a loopback inside this JVM (see SimpleNetworkWrapper, FMLEventChannel). Messages to
 * the client side reach a client only while one runs in this JVM: client mode sets {@link #localClient}.
 */
public enum NetworkRegistry {
    INSTANCE;

    /** The hook a client running in this JVM sets; null while there is none (server mode). */
    public interface LocalClient {
        /** The client's player as the server knows it. */
        EntityPlayerMP serverPlayer();

        /** The client's net handler (NetHandlerPlayClient), handed to client-side handlers. */
        INetHandler clientHandler();

        /** Runs a delivery to the client side (client mode may move it to its own thread). */
        void execute(Runnable delivery);
    }

    public static volatile LocalClient localClient;

    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
            this.dimension = dimension;
        }
    }

    private final Map<Object, IGuiHandler> guiHandlers = new IdentityHashMap<Object, IGuiHandler>();

    /**
     * Neither this nor newEventDrivenChannel checks the name, unlike FML, which throws when a
     * channel name is registered twice.
     */
    public SimpleNetworkWrapper newSimpleChannel(String name) {
        return new SimpleNetworkWrapper(name);
    }

    public FMLEventChannel newEventDrivenChannel(String name) {
        return new FMLEventChannel(name);
    }

    public synchronized void registerGuiHandler(Object mod, IGuiHandler handler) {
        guiHandlers.put(mod, handler);
    }

    public synchronized IGuiHandler getGuiHandler(Object mod) {
        return guiHandlers.get(mod);
    }

    /** The server-side element (usually a Container) of mod's gui ID, or null. */
    public Object getRemoteGuiContainer(Object mod, EntityPlayerMP player, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = getGuiHandler(mod);
        return handler == null ? null : handler.getServerGuiElement(modGuiId, player, world, x, y, z);
    }

    /** The client-side element (usually a GuiScreen) of mod's gui ID, or null. */
    public Object getLocalGuiContainer(Object mod, EntityPlayer player, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = getGuiHandler(mod);
        return handler == null ? null : handler.getClientGuiElement(modGuiId, player, world, x, y, z);
    }

    /** The player's server-side net handler (made on first use if the login left none). */
    public static NetHandlerPlayServer serverHandler(EntityPlayerMP player) {
        if (player.field_71135_a == null) {
            player.field_71135_a = new NetHandlerPlayServer(MinecraftServer.func_71276_C(), null, player);
        }
        return player.field_71135_a;
    }

    /** True if the client's player (if a client runs) is inside the target point's range. */
    public static boolean inRange(EntityPlayerMP p, TargetPoint point) {
        if (p == null || p.field_71093_bK != point.dimension) return false;
        double dx = point.x - p.field_70165_t;
        double dy = point.y - p.field_70163_u;
        double dz = point.z - p.field_70161_v;
        return dx * dx + dy * dy + dz * dz < point.range * point.range;
    }
}
