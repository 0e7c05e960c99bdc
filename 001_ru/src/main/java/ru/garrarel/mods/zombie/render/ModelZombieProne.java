package ru.garrarel.mods.zombie.render;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * Lying zombie model. With {@code withLegs=true} the legs remain intact
 * (torso on the ground, blending towards the upright pose as it rises).
 * With {@code withLegs=false} the legs are gone (dragging itself forward
 * by the arms). The vanilla parts are re-posed at runtime to the prone
 * pose; two stump boxes are drawn instead of legs in the legless case.
 */
@SideOnly(Side.CLIENT)
public class ModelZombieProne extends ModelBiped {

    private final boolean withLegs;
    private final ModelRenderer rightStump;
    private final ModelRenderer leftStump;

    /** Rise progress: 0 = fully prone, 1 = upright. */
    public float rise = 0.0F;

    public ModelZombieProne(boolean withLegs) {
        // Texture sheet is 64x32 and the stumps reuse the leg texture at offset (0,16), so they
        // look like cut-off legs.
        super(0.0F, 0.0F, 64, 32);
        this.withLegs = withLegs;
        this.rightStump = new ModelRenderer(this, 0, 16);
        this.rightStump.func_78789_a(-2.0F, 0.0F, -2.0F, 4, 5, 4);
        this.leftStump = new ModelRenderer(this, 0, 16);
        // Mirroring the left stump keeps its texture matching the left leg, as vanilla does for
        // the left leg.
        this.leftStump.field_78809_i = true;
        this.leftStump.func_78789_a(-2.0F, 0.0F, -2.0F, 4, 5, 4);
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount,
                             float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Pose must be set before any part renders, since the parts below draw with whatever
        // angles they hold.
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.field_78116_c.func_78785_a(scale);
        this.field_78114_d.func_78785_a(scale);
        this.field_78115_e.func_78785_a(scale);
        this.field_78112_f.func_78785_a(scale);
        this.field_78113_g.func_78785_a(scale);
        // Exactly one leg pair is drawn: vanilla legs when intact, the stumps otherwise, never
        // both.
        if (this.withLegs) {
            this.field_78123_h.func_78785_a(scale);
            this.field_78124_i.func_78785_a(scale);
        } else {
            this.rightStump.func_78785_a(scale);
            this.leftStump.func_78785_a(scale);
        }
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale, Entity entity) {
        // Vanilla posing runs first so the lerps below can blend from its walking angles towards
        // the prone pose.
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);

        // Rise is clamped, so p stays in 0..1; p=1 is fully prone and p=0 leaves the vanilla pose
        // untouched.
        float p = 1.0F - MathHelper.func_76131_a(this.rise, 0.0F, 1.0F);
        float HALF_PI = (float) (Math.PI / 2.0D);

        // Only the legless crawler animates its drag with the walk cycle
        float effSwing = this.withLegs ? 0.0F : limbSwingAmount;
        // Opposite phases (offset by pi) make the two arms and stumps alternate instead of moving
        // together.
        float swingA = MathHelper.func_76134_b(limbSwing * 0.45F);
        float swingB = MathHelper.func_76134_b(limbSwing * 0.45F + (float) Math.PI);

        // Torso: blended between upright and lying on the ground
        this.field_78115_e.field_78797_d = lerp(0.0F, 21.5F, p);
        // Example: at rise 0.5, p=0.5 puts the torso pivot at y=10.75 and z=-1, tipped forward
        // pi/4.
        this.field_78115_e.field_78798_e = lerp(0.0F, -2.0F, p);
        this.field_78115_e.field_78795_f = HALF_PI * p;
        this.field_78115_e.field_78796_g = MathHelper.func_76134_b(limbSwing * 0.45F) * 0.14F * effSwing * p;
        this.field_78115_e.field_78808_h = 0.0F;

        // Head and headwear follow the body down; the crawler keeps its head a little higher and sways it
        float headLift = this.withLegs ? 1.45F : 1.0F;
        this.field_78116_c.field_78797_d = lerp(0.0F, 21.0F, p);
        this.field_78116_c.field_78798_e = lerp(0.0F, -3.0F, p);
        // Keeps half the vanilla head pitch when prone and adds a fixed lift so the face looks
        // forward instead of into the ground.
        this.field_78116_c.field_78795_f = this.field_78116_c.field_78795_f * (1.0F - p * 0.5F) + headLift * p;
        if (!this.withLegs) {
            this.field_78116_c.field_78808_h = MathHelper.func_76126_a(ageInTicks * 0.14F) * 0.09F * p;
        }
        // Headwear copies every head angle and position so the hat layer never separates from the
        // head.
        this.field_78114_d.field_78800_c = this.field_78116_c.field_78800_c;
        this.field_78114_d.field_78797_d = this.field_78116_c.field_78797_d;
        this.field_78114_d.field_78798_e = this.field_78116_c.field_78798_e;
        this.field_78114_d.field_78795_f = this.field_78116_c.field_78795_f;
        this.field_78114_d.field_78796_g = this.field_78116_c.field_78796_g;
        this.field_78114_d.field_78808_h = this.field_78116_c.field_78808_h;

        // Arms lie along the ground (prone) or reach forward and swing as they drag (crawler)
        float base = this.withLegs ? HALF_PI : -HALF_PI;
        float rightPose = base + swingA * 0.55F * effSwing;
        float leftPose = base + swingB * 0.55F * effSwing;

        this.field_78112_f.field_78797_d = lerp(2.0F, 21.5F, p);
        this.field_78112_f.field_78798_e = lerp(0.0F, -2.0F, p);
        // Blending from the current angle keeps the vanilla arm swing when upright and replaces it
        // fully when prone.
        this.field_78112_f.field_78795_f = lerp(this.field_78112_f.field_78795_f, rightPose, p);
        this.field_78112_f.field_78796_g = -0.22F * p;
        this.field_78112_f.field_78808_h = 0.0F;

        this.field_78113_g.field_78797_d = lerp(2.0F, 21.5F, p);
        this.field_78113_g.field_78798_e = lerp(0.0F, -2.0F, p);
        this.field_78113_g.field_78795_f = lerp(this.field_78113_g.field_78795_f, leftPose, p);
        this.field_78113_g.field_78796_g = 0.22F * p;
        this.field_78113_g.field_78808_h = 0.0F;

        if (this.withLegs) {
            // Body: legs straighten out behind him, dropping to the ground
            this.field_78123_h.field_78797_d = lerp(12.0F, 21.5F, p);
            this.field_78123_h.field_78798_e = lerp(0.0F, 9.0F, p);
            this.field_78123_h.field_78795_f = lerp(this.field_78123_h.field_78795_f, HALF_PI, p);
            this.field_78123_h.field_78796_g = -0.06F * p;
            this.field_78124_i.field_78797_d = lerp(12.0F, 21.5F, p);
            this.field_78124_i.field_78798_e = lerp(0.0F, 9.0F, p);
            this.field_78124_i.field_78795_f = lerp(this.field_78124_i.field_78795_f, HALF_PI, p);
            this.field_78124_i.field_78796_g = 0.06F * p;
        } else {
            // Crawler: stumps drag along the ground, swinging opposite to the arm on the same side
            float legSwingL = HALF_PI + swingA * 0.2F * effSwing;
            float legSwingR = HALF_PI + swingB * 0.2F * effSwing;
            // Stumps are placed absolutely every frame and ignore p, since the crawler model is
            // only used flat.
            this.rightStump.func_78793_a(-1.9F, 21.5F, 9.0F);
            this.rightStump.field_78795_f = legSwingR;
            this.rightStump.field_78796_g = -0.12F;
            this.leftStump.func_78793_a(1.9F, 21.5F, 9.0F);
            this.leftStump.field_78795_f = legSwingL;
            this.leftStump.field_78796_g = 0.12F;
        }
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
