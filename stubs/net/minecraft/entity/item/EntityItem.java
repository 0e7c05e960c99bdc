// Stand-in for Minecraft 1.7.10: EntityItem, only the members this project calls.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    public int field_70292_b;
    public int field_145804_b;
    private int field_70291_e = 5;
    /**
     * Left at 0 here; the game's constructors set a random hover angle.
     */
    public float field_70290_d;
    public int lifespan = 6000;

    public EntityItem(World world, double x, double y, double z) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
        this.field_70129_M = this.field_70131_O / 2.0F;
        this.func_70107_b(x, y, z);
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.field_70159_w = (double) ((float) (Math.random() * 0.20000000298023224D - 0.10000000149011612D));
        this.field_70181_x = 0.20000000298023224D;
        this.field_70179_y = (double) ((float) (Math.random() * 0.20000000298023224D - 0.10000000149011612D));
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        this.func_92058_a(stack);
    }

    public EntityItem(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
        this.field_70129_M = this.field_70131_O / 2.0F;
    }

    /** The stack is watched value 10, as in the game, so clients see it. */
    protected void func_70088_a() {
        this.func_70096_w().func_82709_a(10, 5);
    }

    protected boolean func_70041_e_() {
        return false;
    }

    public ItemStack func_92059_d() {
        // Returns null when no stack is watched; the game substitutes a stone stack.
        return this.func_70096_w().func_82710_f(10);
    }

    public void func_92058_a(ItemStack stack) {
        this.func_70096_w().func_75692_b(10, stack);
        this.func_70096_w().func_82708_h(10);
    }

    // No physics: the item stays where it was put; it ages and expires after its lifespan.
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_145804_b > 0) {
            --this.field_145804_b;
        }
        ++this.field_70292_b;
        // Expires outright; with Forge the game first posts an expiry event that can extend the
        // lifespan.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && this.field_70292_b >= this.lifespan) {
            this.func_70106_y();
        }
        if (this.func_92059_d() != null && this.func_92059_d().field_77994_a <= 0) {
            this.func_70106_y();
        }
    }

    public void func_70014_b(NBTTagCompound tag) {
        tag.func_74777_a("Health", (short) ((byte) this.field_70291_e));
        tag.func_74777_a("Age", (short) this.field_70292_b);
        tag.func_74768_a("Lifespan", this.lifespan);
        if (this.func_92059_d() != null) {
            tag.func_74782_a("Item", this.func_92059_d().func_77955_b(new NBTTagCompound()));
        }
    }

    public void func_70037_a(NBTTagCompound tag) {
        this.field_70291_e = tag.func_74765_d("Health") & 255;
        this.field_70292_b = tag.func_74765_d("Age");
        if (tag.func_74764_b("Lifespan")) {
            this.lifespan = tag.func_74762_e("Lifespan");
        }
        this.func_92058_a(ItemStack.func_77949_a(tag.func_74775_l("Item")));
        if (this.func_92059_d() == null) {
            this.func_70106_y();
        }
    }

    public String func_70005_c_() {
        // An untranslated key here; the game translates it.
        return this.func_92059_d() == null ? "item" : "item." + this.func_92059_d().func_77977_a();
    }
}
