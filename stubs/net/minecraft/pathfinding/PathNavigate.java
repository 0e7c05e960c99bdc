// Stand-in for Minecraft 1.7.10: PathNavigate, only the members this project calls.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

// No pathfinding in the stand-in: every path request fails and the navigator never has a path.
public class PathNavigate {
    private EntityLiving field_75515_a;
    private World field_75513_b;
    private double field_75511_d;
    private boolean field_75518_j;
    private boolean field_75517_m;
    private boolean field_75514_k;
    private boolean field_75519_n;

    public PathNavigate(EntityLiving entity, World world) {
        this.field_75515_a = entity;
        this.field_75513_b = world;
    }

    public void func_75491_a(boolean avoidsWater) {
        this.field_75518_j = avoidsWater;
    }

    public boolean func_75486_a() {
        return this.field_75518_j;
    }

    public void func_75498_b(boolean breakDoors) {
        this.field_75517_m = breakDoors;
    }

    public void func_75490_c(boolean enterDoors) {
        this.field_75514_k = enterDoors;
    }

    public void func_75495_e(boolean canSwim) {
        this.field_75519_n = canSwim;
    }

    public void func_75489_a(double speed) {
        this.field_75511_d = speed;
    }

    public boolean func_75492_a(double x, double y, double z, double speed) {
        return false;
    }

    public boolean func_75497_a(Entity target, double speed) {
        return false;
    }

    public void func_75501_e() {
    }

    public boolean func_75500_f() {
        return true;
    }

    public void func_75499_g() {
    }
}
