// Stand-in for Minecraft 1.7.10: EntityTNTPrimed, only the members this project calls.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityTNTPrimed extends net.minecraft.entity.Entity {
    public int field_70516_a;
    private EntityLivingBase field_94084_b;

    public EntityTNTPrimed(World world) {
        super(world);
        this.field_70156_m = true;
        this.func_70105_a(0.98F, 0.98F);
        this.field_70129_M = this.field_70131_O / 2.0F;
    }

    public EntityTNTPrimed(World world, double x, double y, double z, EntityLivingBase placer) {
        this(world);
        this.func_70107_b(x, y, z);
        // No initial random hop here, and nothing counts the fuse down or explodes, unlike the
        // game.
        this.field_70516_a = 80;
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
        this.field_94084_b = placer;
    }

    public EntityLivingBase func_94083_c() {
        return this.field_94084_b;
    }

    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74774_a("Fuse", (byte) this.field_70516_a);
    }

    protected void func_70037_a(NBTTagCompound tag) {
        this.field_70516_a = tag.func_74771_c("Fuse");
    }
}
