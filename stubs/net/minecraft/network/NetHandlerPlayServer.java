// Stand-in for Minecraft 1.7.10: NetHandlerPlayServer, only the members this project calls.
package net.minecraft.network;

import cpw.mods.fml.common.FMLCommonHandler;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

/** The server side of a player's connection; packets sent through it are dropped. */
public class NetHandlerPlayServer implements INetHandler {
    public final NetworkManager field_147371_a;
    private final MinecraftServer field_147367_d;
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager manager, EntityPlayerMP player) {
        this.field_147367_d = server;
        // Unlike Minecraft, a null manager is replaced here instead of failing.
        this.field_147371_a = manager != null ? manager : new NetworkManager(false);
        this.field_147371_a.func_150719_a(this);
        this.field_147369_b = player;
        player.field_71135_a = this;
    }

    public void func_147359_a(Packet packet) {
    }

    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        // Minecraft also sends a position packet here.
        field_147369_b.func_70080_a(x, y, z, yaw, pitch);
    }

    /** Kicks the player: prints the reason, closes the connection and logs the player out. */
    public void func_147360_c(String reason) {
        ChatComponentText text = new ChatComponentText(reason);
        System.out.println("[" + field_147369_b.func_70005_c_() + "] Disconnected: " + reason);
        field_147371_a.func_150718_a(text);
        func_147231_a(text);
    }

    public void func_147231_a(IChatComponent reason) {
        if (field_147367_d == null || !field_147367_d.func_71203_ab().field_72404_b.contains(field_147369_b)) return;
        FMLCommonHandler.instance().firePlayerLoggedOut(field_147369_b);
        field_147367_d.func_71203_ab().func_72367_e(field_147369_b);
    }

}
