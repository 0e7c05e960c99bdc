// Stand-in for Minecraft 1.7.10: EntityClientPlayerMP, only the members this project calls.
package net.minecraft.client.entity;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.Session;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP {
    /** sendQueue */
    public final NetHandlerPlayClient field_71174_a;

    public EntityClientPlayerMP(Minecraft mc, World world, Session session, NetHandlerPlayClient netHandler) {
        super(mc, world, session, 0);
        this.field_71174_a = netHandler;
    }

    /** dropOneItem: the digging packet (drop item / drop stack) makes the server's player drop it. */
    public EntityItem func_71040_bB(final boolean all) {
        toServer(new Runnable() {
            @Override
            public void run() {
                NetworkRegistry.localClient.serverPlayer().func_71040_bB(all);
            }
        });
        return null;
    }

    /** closeScreen: the close-window packet makes the server's player close its window (closeContainer). */
    public void func_71053_j() {
        toServer(new Runnable() {
            @Override
            public void run() {
                NetworkRegistry.localClient.serverPlayer().func_71128_l();
            }
        });
        this.func_92015_f();
    }

    /** closeScreenNoPacket: the cursor's stack goes, the screen closes. */
    public void func_92015_f() {
        this.field_71071_by.func_70437_b(null);
        super.func_71053_j();
    }

    /** A packet to the server: its work runs as the server's, for this client's player there. */
    private static void toServer(Runnable work) {
        NetworkRegistry.LocalClient client = NetworkRegistry.localClient;
        EntityPlayerMP player = client == null ? null : client.serverPlayer();
        // With no server player the work is dropped; Minecraft sends its packet regardless.
        if (player != null) FMLCommonHandler.instance().runOnSide(Side.SERVER, work);
    }
}
