// Stand-in for Minecraft 1.7.10: EntityClientPlayerMP, only the members this project calls.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.util.Session;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP {
    /** sendQueue */
    public final NetHandlerPlayClient field_71174_a;

    public EntityClientPlayerMP(Minecraft mc, World world, Session session, NetHandlerPlayClient netHandler) {
        super(mc, world, session, 0);
        this.field_71174_a = netHandler;
    }
}
