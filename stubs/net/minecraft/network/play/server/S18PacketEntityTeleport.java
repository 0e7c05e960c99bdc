// Stand-in for Minecraft 1.7.10: S18PacketEntityTeleport, only the members this project calls.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * This stub keeps the base class's empty read and write methods, while the real packet serializes
 * the id, coordinates and angles.
 */
public class S18PacketEntityTeleport extends net.minecraft.network.Packet {
    private int field_149458_a;
    private int field_149456_b;
    private int field_149457_c;
    private int field_149454_d;
    private byte field_149455_e;
    private byte field_149453_f;

    public S18PacketEntityTeleport() {
    }

    public S18PacketEntityTeleport(Entity entity) {
        this.field_149458_a = entity.func_145782_y();
        this.field_149456_b = MathHelper.func_76128_c(entity.field_70165_t * 32.0D);
        this.field_149457_c = MathHelper.func_76128_c(entity.field_70163_u * 32.0D);
        this.field_149454_d = MathHelper.func_76128_c(entity.field_70161_v * 32.0D);
        this.field_149455_e = (byte) ((int) (entity.field_70177_z * 256.0F / 360.0F));
        this.field_149453_f = (byte) ((int) (entity.field_70125_A * 256.0F / 360.0F));
    }

    public int func_149451_c() {
        return field_149458_a;
    }
}
