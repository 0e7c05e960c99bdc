// Stand-in for Minecraft 1.7.10: EntityFX, only the members this project calls.
package net.minecraft.client.particle;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

// A particle entity; it carries position and motion, nothing is drawn.
public class EntityFX extends net.minecraft.entity.Entity {
    protected EntityFX(World world, double x, double y, double z) {
        super(world);
        this.func_70107_b(x, y, z);
    }

    public EntityFX(World world, double x, double y, double z, double motionX, double motionY, double motionZ) {
        this(world, x, y, z);
        // Motion is stored as given, whereas the game adds random spread and rescales it.
        this.field_70159_w = motionX;
        this.field_70181_x = motionY;
        this.field_70179_y = motionZ;
    }

    protected void func_70088_a() {}

    public void func_70037_a(NBTTagCompound tag) {}

    public void func_70014_b(NBTTagCompound tag) {}
}
