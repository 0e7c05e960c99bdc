/*
 * Builds eight stone boxes evenly spaced on a circle and two crossed log boxes, then draws all of
 * them at the given scale.
 */
package ru.garrarel.core.dayz.camping.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;

/** Campfire: a ring of stones around crossed logs. */
public class ModelCampfire extends ModelBase {
    private final ModelRenderer[] stones = new ModelRenderer[8];
    private final ModelRenderer log1;
    private final ModelRenderer log2;

    public ModelCampfire() {
        field_78090_t = 64;
        field_78089_u = 32;
        for (int i = 0; i < stones.length; i++) {
            // 45 degrees per stone; i = 2 gives a = π/2, so sin is 1, cos is 0, and the stone sits
            // at (9, 23, 0).
            double a = Math.PI * 2 * i / stones.length;
            stones[i] = new ModelRenderer(this, 0, 0);
            stones[i].func_78789_a(-2F, -2F, -2F, 4, 3, 4);
            stones[i].func_78793_a((float) Math.sin(a) * 9F, 23F, (float) Math.cos(a) * 9F);
        }
        log1 = new ModelRenderer(this, 0, 8);
        // 16 long along X; log2 is the same box turned along Z.
        log1.func_78789_a(-8F, -1.5F, -1.5F, 16, 3, 3);
        log1.func_78793_a(0F, 22F, 0F);
        log2 = new ModelRenderer(this, 0, 14);
        log2.func_78789_a(-1.5F, -1.5F, -8F, 3, 3, 16);
        // One unit higher than log1 in model space, where Y grows downward, so log2 lies above it.
        log2.func_78793_a(0F, 21F, 0F);
    }

    @Override
    public void func_78088_a(Entity entity, float f, float f1, float f2, float f3, float f4, float scale) {
        for (ModelRenderer stone : stones) stone.func_78785_a(scale);
        log1.func_78785_a(scale);
        log2.func_78785_a(scale);
    }
}
