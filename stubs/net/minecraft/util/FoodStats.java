// Stand-in for Minecraft 1.7.10: FoodStats, only the members this project calls.
package net.minecraft.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class FoodStats {
    private int field_75127_a = 20;
    private float field_75125_b = 5.0F;
    private float field_75126_c;
    private int field_75123_d;
    private int field_75124_e = 20;

    public void func_75122_a(int food, float saturationModifier) {
        this.field_75127_a = Math.min(food + this.field_75127_a, 20);
        this.field_75125_b = Math.min(this.field_75125_b + (float) food * saturationModifier * 2.0F, (float) this.field_75127_a);
    }

    public void func_75118_a(EntityPlayer player) {
        // A missing world or difficulty counts as NORMAL in this stub, while Minecraft reads the
        // world's difficulty setting directly.
        String difficulty = player.field_70170_p == null || player.field_70170_p.field_73013_u == null ? "NORMAL" : player.field_70170_p.field_73013_u.name();
        this.field_75124_e = this.field_75127_a;
        if (this.field_75126_c > 4.0F) {
            this.field_75126_c -= 4.0F;
            if (this.field_75125_b > 0.0F) {
                this.field_75125_b = Math.max(this.field_75125_b - 1.0F, 0.0F);
            } else if (!"PEACEFUL".equals(difficulty)) {
                this.field_75127_a = Math.max(this.field_75127_a - 1, 0);
            }
        }
        // There is no naturalRegeneration game rule check here, so healing runs whenever food is
        // 18 or more and the player can heal. Minecraft skips this branch when that rule is false.
        if (this.field_75127_a >= 18 && player.func_70996_bM()) {
            if (++this.field_75123_d >= 80) {
                player.func_70691_i(1.0F);
                this.func_75113_a(3.0F);
                this.field_75123_d = 0;
            }
        } else if (this.field_75127_a <= 0) {
            if (++this.field_75123_d >= 80) {
                if (player.func_110143_aJ() > 10.0F || "HARD".equals(difficulty) || player.func_110143_aJ() > 1.0F && "NORMAL".equals(difficulty)) {
                    player.func_70097_a(DamageSource.field_76366_f, 1.0F);
                }
                this.field_75123_d = 0;
            }
        } else {
            this.field_75123_d = 0;
        }
    }

    public void func_75112_a(NBTTagCompound tag) {
        if (tag.func_150297_b("foodLevel", 99)) {
            this.field_75127_a = tag.func_74762_e("foodLevel");
            this.field_75123_d = tag.func_74762_e("foodTickTimer");
            this.field_75125_b = tag.func_74760_g("foodSaturationLevel");
            this.field_75126_c = tag.func_74760_g("foodExhaustionLevel");
        }
    }

    public void func_75117_b(NBTTagCompound tag) {
        tag.func_74768_a("foodLevel", this.field_75127_a);
        tag.func_74768_a("foodTickTimer", this.field_75123_d);
        tag.func_74776_a("foodSaturationLevel", this.field_75125_b);
        tag.func_74776_a("foodExhaustionLevel", this.field_75126_c);
    }

    public int func_75116_a() {
        return this.field_75127_a;
    }

    public int func_75120_b() {
        return this.field_75124_e;
    }

    public boolean func_75121_c() {
        return this.field_75127_a < 20;
    }

    public void func_75113_a(float exhaustion) {
        this.field_75126_c = Math.min(this.field_75126_c + exhaustion, 40.0F);
    }

    public float func_75115_e() {
        return this.field_75125_b;
    }

    public void func_75114_a(int food) {
        this.field_75127_a = food;
    }

    public void func_75119_b(float saturation) {
        this.field_75125_b = saturation;
    }
}
