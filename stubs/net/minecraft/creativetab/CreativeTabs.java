// Stand-in for Minecraft 1.7.10: CreativeTabs, only the members this project calls.
package net.minecraft.creativetab;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    /**
     * Starts empty, so the first tab made gets index 0; in the game the vanilla tabs take 0 to 11.
     */
    public static CreativeTabs[] field_78032_a = new CreativeTabs[0];
    private final int field_78033_n;
    private final String field_78034_o;
    private String field_78043_p = "items.png";
    private ItemStack field_151245_t;

    public CreativeTabs(String label) {
        this(field_78032_a.length, label);
    }

    public CreativeTabs(int index, String label) {
        if (index >= field_78032_a.length) {
            CreativeTabs[] grown = new CreativeTabs[index + 1];
            System.arraycopy(field_78032_a, 0, grown, 0, field_78032_a.length);
            field_78032_a = grown;
        }
        this.field_78033_n = index;
        this.field_78034_o = label;
        field_78032_a[index] = this;
    }

    public int func_78021_a() {
        return this.field_78033_n;
    }

    public String func_78013_b() {
        return this.field_78034_o;
    }

    public String func_78024_c() {
        return "itemGroup." + this.func_78013_b();
    }

    public ItemStack func_151244_d() {
        if (this.field_151245_t == null) {
            this.field_151245_t = new ItemStack(this.func_78016_d(), 1, this.func_151243_f());
        }
        return this.field_151245_t;
    }

    public abstract Item func_78016_d();

    public int func_151243_f() {
        return 0;
    }

    public CreativeTabs func_78025_a(String texture) {
        this.field_78043_p = texture;
        return this;
    }

    public String func_78015_f() {
        return this.field_78043_p;
    }
}
