// Stand-in for Minecraft 1.7.10: EntityCreature, only the members this project calls.
package net.minecraft.entity;

import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving {
    protected Entity field_70789_a;
    protected boolean field_70787_b;
    protected int field_70788_c;
    private ChunkCoordinates field_70775_bC = new ChunkCoordinates(0, 0, 0);
    private float field_70772_bD = -1.0F;

    public EntityCreature(World world) {
        super(world);
    }

    protected Entity func_70782_k() {
        return null;
    }

    public boolean func_70781_l() {
        // Always false in this stub; Minecraft reports whether the creature currently holds a
        // path.
        return false;
    }

    public Entity func_70777_m() {
        return this.field_70789_a;
    }

    public void func_70784_b(Entity target) {
        this.field_70789_a = target;
    }

    public float func_70783_a(int x, int y, int z) {
        return 0.0F;
    }

    public boolean func_110173_bK() {
        return this.func_110176_b(net.minecraft.util.MathHelper.func_76128_c(this.field_70165_t), net.minecraft.util.MathHelper.func_76128_c(this.field_70163_u),
                net.minecraft.util.MathHelper.func_76128_c(this.field_70161_v));
    }

    public boolean func_110176_b(int x, int y, int z) {
        if (this.field_70772_bD == -1.0F) {
            return true;
        }
        float dx = (float) (x - this.field_70775_bC.field_71574_a);
        float dy = (float) (y - this.field_70775_bC.field_71572_b);
        float dz = (float) (z - this.field_70775_bC.field_71573_c);
        return dx * dx + dy * dy + dz * dz < this.field_70772_bD * this.field_70772_bD;
    }

    public void func_110171_b(int x, int y, int z, int distance) {
        this.field_70775_bC = new ChunkCoordinates(x, y, z);
        this.field_70772_bD = (float) distance;
    }

    public ChunkCoordinates func_110172_bL() {
        return this.field_70775_bC;
    }

    public float func_110174_bM() {
        return this.field_70772_bD;
    }

    public void func_110177_bN() {
        this.field_70772_bD = -1.0F;
    }

    public boolean func_110175_bO() {
        return this.field_70772_bD != -1.0F;
    }
}
