// Stand-in for Minecraft 1.7.10: PathNavigate, only the members this project calls.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

// Plain navigation: the path is the straight line to the point or entity, walked each tick at the
// entity's movement speed times the given speed; it ends within half a block of the point.
public class PathNavigate {
    private EntityLiving field_75515_a;
    private World field_75513_b;
    private double field_75511_d;
    /**
     * These four flags never affect movement here, while the real class passes them to its path
     * search.
     */
    private boolean field_75518_j;
    private boolean field_75517_m;
    private boolean field_75514_k;
    private boolean field_75519_n;
    private Entity target;
    private double[] point;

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

    /**
     * This always returns true here; the real method returns false when no path to the point
     * exists.
     */
    public boolean func_75492_a(double x, double y, double z, double speed) {
        this.target = null;
        this.point = new double[] {x, y, z};
        this.field_75511_d = speed;
        return true;
    }

    public boolean func_75497_a(Entity target, double speed) {
        if (target == null) return false;
        this.target = target;
        this.point = null;
        this.field_75511_d = speed;
        return true;
    }

    /** onUpdateNavigation: one step toward the target, facing it. */
    public void func_75501_e() {
        if (this.target != null && !this.target.func_70089_S()) this.func_75499_g();
        if (this.func_75500_f()) return;
        double dx = (this.target != null ? this.target.field_70165_t : this.point[0]) - this.field_75515_a.field_70165_t;
        double dz = (this.target != null ? this.target.field_70161_v : this.point[2]) - this.field_75515_a.field_70161_v;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5D) {
            if (this.point != null) this.func_75499_g();
            return;
        }
        // Motion is set directly here, while the real class passes each path point to the entity's
        // move helper.
        double step = Math.min(dist, this.field_75515_a.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e() * this.field_75511_d);
        this.field_75515_a.field_70159_w = dx / dist * step;
        this.field_75515_a.field_70179_y = dz / dist * step;
        this.field_75515_a.field_70177_z = this.field_75515_a.field_70759_as = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
    }

    public boolean func_75500_f() {
        return this.target == null && this.point == null;
    }

    public void func_75499_g() {
        this.target = null;
        this.point = null;
    }
}
