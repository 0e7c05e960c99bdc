// Stand-in for Minecraft 1.7.10: ModelRenderer, only the members this project calls.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

// Keeps the pose and the children; rendering is a no-op.
public class ModelRenderer {
    public float field_78801_a;
    public float field_78799_b;
    private int field_78803_o;
    private int field_78813_p;
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;
    public boolean field_78809_i;
    public boolean field_78806_j = true;
    public boolean field_78807_k;
    public List field_78804_l = new ArrayList();
    public List field_78805_m;
    public final String field_78802_n;
    public float field_82906_o;
    public float field_82908_p;
    public float field_82907_q;
    private ModelBase field_78810_s;

    public ModelRenderer(ModelBase model, String boxName) {
        this.field_78801_a = 64.0F;
        this.field_78799_b = 32.0F;
        this.field_78810_s = model;
        model.field_78092_r.add(this);
        this.field_78802_n = boxName;
        this.func_78787_b(model.field_78090_t, model.field_78089_u);
    }

    public ModelRenderer(ModelBase model) {
        this(model, null);
    }

    public ModelRenderer(ModelBase model, int textureOffsetX, int textureOffsetY) {
        this(model);
        this.func_78784_a(textureOffsetX, textureOffsetY);
    }

    public void func_78792_a(ModelRenderer child) {
        if (this.field_78805_m == null) {
            this.field_78805_m = new ArrayList();
        }
        this.field_78805_m.add(child);
    }

    public ModelRenderer func_78784_a(int x, int y) {
        this.field_78803_o = x;
        this.field_78813_p = y;
        return this;
    }

    /**
     * Neither addBox overload adds anything to field_78804_l, which stays empty; the game's add a
     * box of w by h by d at the given corner.
     */
    public ModelRenderer func_78786_a(String name, float x, float y, float z, int w, int h, int d) {
        return this;
    }

    public ModelRenderer func_78789_a(float x, float y, float z, int w, int h, int d) {
        return this;
    }

    public void func_78790_a(float x, float y, float z, int w, int h, int d, float scale) {}

    public void func_78793_a(float x, float y, float z) {
        this.field_78800_c = x;
        this.field_78797_d = y;
        this.field_78798_e = z;
    }

    public void func_78785_a(float scale) {}

    public void func_78791_b(float scale) {}

    public void func_78794_c(float scale) {}

    public ModelRenderer func_78787_b(int width, int height) {
        this.field_78801_a = (float) width;
        this.field_78799_b = (float) height;
        return this;
    }
}
