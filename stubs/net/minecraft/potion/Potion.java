// Stand-in for Minecraft 1.7.10: Potion, only the members this project calls.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

public class Potion {
    // 256 slots rather than vanilla's 32: mods that widen the array by reflection (which Java 17
    // forbids for final fields) find it wide enough already.
    public static final Potion[] field_76425_a = new Potion[256];
    public static final Potion field_76423_b = null;
    public static final Potion field_76424_c = new Potion(1, false, 8171462).func_76390_b("potion.moveSpeed").func_76399_b(0, 0);
    public static final Potion field_76421_d = new Potion(2, true, 5926017).func_76390_b("potion.moveSlowdown").func_76399_b(1, 0);
    public static final Potion field_76422_e = new Potion(3, false, 14270531).func_76390_b("potion.digSpeed").func_76399_b(2, 0);
    public static final Potion field_76419_f = new Potion(4, true, 4866583).func_76390_b("potion.digSlowDown").func_76399_b(3, 0);
    public static final Potion field_76420_g = new Potion(5, false, 9643043).func_76390_b("potion.damageBoost").func_76399_b(4, 0);
    public static final Potion field_76432_h = new Potion(6, false, 16262179).func_76390_b("potion.heal");
    public static final Potion field_76433_i = new Potion(7, true, 4393481).func_76390_b("potion.harm");
    public static final Potion field_76430_j = new Potion(8, false, 7889559).func_76390_b("potion.jump").func_76399_b(2, 1);
    public static final Potion field_76431_k = new Potion(9, true, 5578058).func_76390_b("potion.confusion").func_76399_b(3, 1);
    public static final Potion field_76428_l = new Potion(10, false, 13458603).func_76390_b("potion.regeneration").func_76399_b(7, 0);
    public static final Potion field_76429_m = new Potion(11, false, 10044730).func_76390_b("potion.resistance").func_76399_b(6, 1);
    public static final Potion field_76426_n = new Potion(12, false, 14981690).func_76390_b("potion.fireResistance").func_76399_b(7, 1);
    public static final Potion field_76427_o = new Potion(13, false, 3035801).func_76390_b("potion.waterBreathing").func_76399_b(0, 2);
    public static final Potion field_76441_p = new Potion(14, false, 8356754).func_76390_b("potion.invisibility").func_76399_b(0, 1);
    public static final Potion field_76440_q = new Potion(15, true, 2039587).func_76390_b("potion.blindness").func_76399_b(5, 1);
    public static final Potion field_76439_r = new Potion(16, false, 2039713).func_76390_b("potion.nightVision").func_76399_b(4, 1);
    public static final Potion field_76438_s = new Potion(17, true, 5797459).func_76390_b("potion.hunger").func_76399_b(1, 1);
    public static final Potion field_76437_t = new Potion(18, true, 4738376).func_76390_b("potion.weakness").func_76399_b(5, 0);
    public static final Potion field_76436_u = new Potion(19, true, 5149489).func_76390_b("potion.poison").func_76399_b(6, 0);
    public static final Potion field_82731_v = new Potion(20, true, 3484199).func_76390_b("potion.wither").func_76399_b(1, 2);
    public static final Potion field_76434_w = new Potion(21, false, 16284963).func_76390_b("potion.healthBoost").func_76399_b(2, 2);
    public static final Potion field_76444_x = new Potion(22, false, 2445989).func_76390_b("potion.absorption").func_76399_b(2, 2);
    public static final Potion field_76443_y = new Potion(23, false, 16262179).func_76390_b("potion.saturation");

    public final int field_76415_H;
    private String field_76416_I = "";
    private int field_76417_J = -1;
    private final boolean field_76418_K;
    private double field_76412_L;
    private boolean field_76413_M;
    private final int field_76414_N;

    protected Potion(int id, boolean isBad, int color) {
        this.field_76415_H = id;
        field_76425_a[id] = this;
        this.field_76418_K = isBad;
        this.field_76412_L = isBad ? 0.5D : 1.0D;
        this.field_76414_N = color;
    }

    protected Potion func_76399_b(int x, int y) {
        this.field_76417_J = x + y * 8;
        return this;
    }

    public int func_76396_c() {
        return this.field_76415_H;
    }

    public Potion func_76390_b(String name) {
        this.field_76416_I = name;
        return this;
    }

    public String func_76393_a() {
        return this.field_76416_I;
    }

    public boolean func_76400_d() {
        return this.field_76417_J >= 0;
    }

    public int func_76392_e() {
        return this.field_76417_J;
    }

    public boolean func_76398_f() {
        return this.field_76418_K;
    }

    public int func_76401_j() {
        return this.field_76414_N;
    }

    /**
     * Always false in this stub. In Minecraft, heal and harm are instant potions whose isInstant
     * gives true, so callers here treat them as lasting effects.
     */
    public boolean func_76403_b() {
        return false;
    }

    public void func_76394_a(EntityLivingBase entity, int amplifier) {
        if (this.field_76415_H == field_76428_l.field_76415_H) {
            if (entity.func_110143_aJ() < entity.func_110138_aP()) {
                entity.func_70691_i(1.0F);
            }
        } else if (this.field_76415_H == field_76436_u.field_76415_H) {
            if (entity.func_110143_aJ() > 1.0F) {
                entity.func_70097_a(DamageSource.field_76376_m, 1.0F);
            }
        } else if (this.field_76415_H == field_82731_v.field_76415_H) {
            entity.func_70097_a(DamageSource.field_82727_n, 1.0F);
        } else if (this.field_76415_H == field_76438_s.field_76415_H && entity instanceof EntityPlayer) {
            ((EntityPlayer) entity).func_71020_j(0.025F * (float) (amplifier + 1));
        } else if (this.field_76415_H == field_76443_y.field_76415_H && entity instanceof EntityPlayer) {
            if (!entity.field_70170_p.field_72995_K) {
                ((EntityPlayer) entity).func_71024_bL().func_75122_a(amplifier + 1, 1.0F);
            }
        } else if (this.field_76415_H == field_76432_h.field_76415_H) {
            // Heals every entity in this stub. Minecraft instead damages undead entities with heal
            // and heals them with harm, a check left out here.
            entity.func_70691_i((float) Math.max(4 << amplifier, 0));
        } else if (this.field_76415_H == field_76433_i.field_76415_H) {
            entity.func_70097_a(DamageSource.field_76376_m, (float) (6 << amplifier));
        }
    }

    public boolean func_76397_a(int duration, int amplifier) {
        int period;
        if (this.field_76415_H == field_76428_l.field_76415_H) {
            period = 50 >> amplifier;
            return period <= 0 || duration % period == 0;
        } else if (this.field_76415_H == field_76436_u.field_76415_H) {
            period = 25 >> amplifier;
            return period <= 0 || duration % period == 0;
        } else if (this.field_76415_H == field_82731_v.field_76415_H) {
            period = 40 >> amplifier;
            return period <= 0 || duration % period == 0;
        } else {
            return this.field_76415_H == field_76438_s.field_76415_H;
        }
    }

    /**
     * Empty in this stub. Minecraft removes the potion's attribute modifiers (for example,
     * movement speed) here.
     */
    public void func_111187_a(EntityLivingBase entity, net.minecraft.entity.ai.attributes.BaseAttributeMap map, int amplifier) {
    }

    /**
     * Empty in this stub, where Minecraft applies those attribute modifiers, so speed, strength or
     * health boost change no attribute here.
     */
    public void func_111185_a(EntityLivingBase entity, net.minecraft.entity.ai.attributes.BaseAttributeMap map, int amplifier) {
    }
}
