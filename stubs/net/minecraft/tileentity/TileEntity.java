// Stand-in for Minecraft 1.7.10: TileEntity, only the members this project calls.
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class TileEntity {
    private static Map field_145855_i = new HashMap();
    private static Map field_145853_j = new HashMap();
    protected World field_145850_b;
    public int field_145851_c;
    public int field_145848_d;
    public int field_145849_e;
    protected boolean field_145846_f;
    public int field_145847_g = -1;
    public Block field_145854_h;

    public static void func_145826_a(Class cls, String id) {
        if (field_145855_i.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id: " + id);
        }
        field_145855_i.put(id, cls);
        field_145853_j.put(cls, id);
    }

    public World func_145831_w() {
        return this.field_145850_b;
    }

    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    public boolean func_145830_o() {
        return this.field_145850_b != null;
    }

    public void func_145839_a(NBTTagCompound tag) {
        this.field_145851_c = tag.func_74762_e("x");
        this.field_145848_d = tag.func_74762_e("y");
        this.field_145849_e = tag.func_74762_e("z");
    }

    public void func_145841_b(NBTTagCompound tag) {
        String id = (String) field_145853_j.get(this.getClass());
        if (id == null) {
            throw new RuntimeException(this.getClass() + " is missing a mapping! This is a bug!");
        }
        tag.func_74778_a("id", id);
        tag.func_74768_a("x", this.field_145851_c);
        tag.func_74768_a("y", this.field_145848_d);
        tag.func_74768_a("z", this.field_145849_e);
    }

    public void func_145845_h() {
    }

    /** createAndLoadEntity: a new tile entity of the class registered under the tag's id, or null. */
    public static TileEntity func_145827_c(NBTTagCompound tag) {
        TileEntity te = null;
        try {
            Class cls = (Class) field_145855_i.get(tag.func_74779_i("id"));
            if (cls != null) {
                te = (TileEntity) cls.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (te != null) {
            te.func_145839_a(tag);
        }
        return te;
    }

    public int func_145832_p() {
        if (this.field_145847_g == -1 && this.field_145850_b != null) {
            this.field_145847_g = this.field_145850_b.func_72805_g(this.field_145851_c, this.field_145848_d, this.field_145849_e);
        }
        return this.field_145847_g;
    }

    /**
     * Does nothing in this stub; vanilla's markDirty refreshes the cached metadata and marks the
     * chunk modified when a world is set.
     */
    public void func_70296_d() {
    }

    public double func_145835_a(double x, double y, double z) {
        double dx = (double) this.field_145851_c + 0.5D - x;
        double dy = (double) this.field_145848_d + 0.5D - y;
        double dz = (double) this.field_145849_e + 0.5D - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Block func_145838_q() {
        if (this.field_145854_h == null && this.field_145850_b != null) {
            this.field_145854_h = this.field_145850_b.func_147439_a(this.field_145851_c, this.field_145848_d, this.field_145849_e);
        }
        return this.field_145854_h;
    }

    public boolean func_145837_r() {
        return this.field_145846_f;
    }

    public void func_145843_s() {
        this.field_145846_f = true;
    }

    public void func_145829_t() {
        this.field_145846_f = false;
    }

    public void func_145836_u() {
        this.field_145854_h = null;
        this.field_145847_g = -1;
    }

    public boolean canUpdate() {
        return true;
    }
}
