/*
 * Builds a tent mesh from three boxes on a 128x64 texture and draws all three at the given scale
 * on each render; the entity and animation arguments are ignored.
 */
package ru.garrarel.core.dayz.camping.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;

/** Tent: two sloped cloth sides over a floor. */
public class ModelTent extends ModelBase {
    private final ModelRenderer left;
    private final ModelRenderer right;
    private final ModelRenderer floor;

    public ModelTent() {
        field_78090_t = 128;
        field_78089_u = 64;
        left = new ModelRenderer(this, 0, 0);
        left.func_78789_a(0F, 0F, -16F, 1, 22, 32);
        left.func_78793_a(0F, 0F, 0F);
        // Both side panels hang from the same pivot and tilt by 0.6 rad in opposite directions
        // about Z, so they touch at the pivot and splay apart downward.
        left.field_78808_h = 0.6F;
        right = new ModelRenderer(this, 0, 0);
        right.func_78789_a(-1F, 0F, -16F, 1, 22, 32);
        right.func_78793_a(0F, 0F, 0F);
        right.field_78808_h = -0.6F;
        floor = new ModelRenderer(this, 0, 32);
        floor.func_78789_a(-16F, 0F, -16F, 32, 1, 32);
        floor.func_78793_a(0F, 18F, 0F);
    }

    @Override
    public void func_78088_a(Entity entity, float f, float f1, float f2, float f3, float f4, float scale) {
        left.func_78785_a(scale);
        right.func_78785_a(scale);
        floor.func_78785_a(scale);
    }
}
