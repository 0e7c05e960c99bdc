// Stand-in for Minecraft 1.7.10: S14PacketEntity, only the members this project calls.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class S14PacketEntity extends net.minecraft.network.Packet {
    protected int field_149074_a;

    public S14PacketEntity() {
    }

    public S14PacketEntity(int entityId) {
        this.field_149074_a = entityId;
    }

    public Entity func_149065_a(World world) {
        return world.func_73045_a(field_149074_a);
    }
}
