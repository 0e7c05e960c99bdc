// Stand-in for Minecraft 1.7.10: EntityFishHook, only the members this project calls.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityFishHook extends net.minecraft.entity.Entity {
    public EntityPlayer field_146042_b;
    public Entity field_146043_c;

    public EntityFishHook(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
        this.field_70158_ak = true;
    }

    public EntityFishHook(World world, EntityPlayer angler) {
        this(world);
        this.field_146042_b = angler;
        this.field_146042_b.field_71104_cf = this;
        // Minecraft then launches the hook along the angler's look; this stub leaves it unmoving
        // at eye height.
        this.func_70012_b(angler.field_70165_t, angler.field_70163_u + 1.62D - (double) angler.field_70129_M, angler.field_70161_v, angler.field_70177_z, angler.field_70125_A);
    }
}
