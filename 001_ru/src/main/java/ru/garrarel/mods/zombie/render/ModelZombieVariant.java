package ru.garrarel.mods.zombie.render;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelZombie;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.ZombieType;

/**
 * ModelBiped zombie with per-entity pose variation: slight torso lean to the
 * side, limping leg and uneven arms. The deviations are taken from the entity
 * id and are fixed for each zombie. ageInTicks drives occasional head jerks,
 * offset by id so they don't happen on every entity at once.
 */
@SideOnly(Side.CLIENT)
public class ModelZombieVariant extends ModelZombie {

    public ModelZombieVariant() {
        super(0.0F, true);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale, Entity entity) {
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);

        // Entity id seeds all variations, so each zombie keeps the same pose across frames.
        int id = entity.func_145782_y();

        // Static per-entity pose (stable, based on entity id)
        float lean = ((id * 37) % 13 - 6) * 0.018F;        // trunk lean to the side
        // For id>=0 limp is 0..0.36, so the right leg keeps at least 64% of its swing.
        float limp = ((id * 17) % 7) * 0.06F;              // limp on one leg
        float shoulder = ((id * 53) % 11 - 5) * 0.02F;     // uneven shoulders

        this.field_78115_e.field_78808_h = lean;
        this.field_78116_c.field_78808_h = -lean * 2.0F;
        // Multiplies the swing set by super, so it has to stay after the super call.
        this.field_78123_h.field_78795_f *= (1.0F - limp);  // one leg swings less
        this.field_78112_f.field_78808_h += shoulder;
        this.field_78113_g.field_78808_h -= shoulder * 0.5F;

        // Occasional jerk of the head (animation timer ageInTicks, offset by id)
        float jerkTimer = ageInTicks * 0.08F + id;
        float jerk = MathHelper.func_76126_a(jerkTimer);
        // Sine over 0.97 gives at most 0.24 rad of extra yaw, for a short stretch near each peak.
        if (jerk > 0.97F) {
            // Only near the sine peak, so the twitch is short
            float twitch = (jerk - 0.97F) * 8.0F;
            this.field_78116_c.field_78796_g += twitch;
        }
        // Apply the same head rotations to the hat
        this.field_78114_d.field_78795_f = this.field_78116_c.field_78795_f;
        this.field_78114_d.field_78796_g = this.field_78116_c.field_78796_g;
        this.field_78114_d.field_78808_h = this.field_78116_c.field_78808_h;

        if (!(entity instanceof EntityCustomZombie)) return;
        EntityCustomZombie z = (EntityCustomZombie) entity;
        ZombieType type = z.getZombieType();

        // Screaming overrides every other pose and returns before the pursuit code can change the
        // arms.
        if (z.isScreaming()) {
            // Screaming: head thrown back, arms raised
            this.field_78116_c.field_78795_f = -0.9F;
            this.field_78114_d.field_78795_f = -0.9F;
            this.field_78112_f.field_78795_f = -2.4F;
            this.field_78113_g.field_78795_f = -2.4F;
            this.field_78112_f.field_78808_h = -0.7F;
            this.field_78113_g.field_78808_h = 0.7F;
            return;
        }

        if (!z.isAlerted()) {
            // Not alerted: keep the idle pose
            return;
        }

        // Pursuit pose
        if (type == ZombieType.RUNNER) {
            // Running: arms swing back and forth
            this.field_78112_f.field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.9F * limbSwingAmount;
            this.field_78113_g.field_78795_f =
                    MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.9F * limbSwingAmount;
            this.field_78112_f.field_78808_h = 0.35F;
            this.field_78113_g.field_78808_h = -0.35F;
            this.field_78115_e.field_78795_f = 0.22F;
            this.field_78116_c.field_78795_f -= 0.2F;
        } else {
            // Other types: arms extended forward, slight wobble
            float wobble = MathHelper.func_76134_b(limbSwing * 0.6662F) * 0.4F * limbSwingAmount;
            this.field_78112_f.field_78795_f = -1.45F - wobble;
            // Left arm is 0.15 rad lower than the right so the reach looks uneven.
            this.field_78113_g.field_78795_f = -1.45F - wobble + 0.15F;
            this.field_78112_f.field_78796_g = -0.25F;
            this.field_78113_g.field_78796_g = 0.25F;
        }
    }
}
