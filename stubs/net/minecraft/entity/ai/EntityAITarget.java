// Stand-in for Minecraft 1.7.10: EntityAITarget, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public abstract class EntityAITarget extends EntityAIBase {
    protected EntityCreature field_75299_d;
    protected boolean field_75297_f;
    private boolean field_75303_a;

    public EntityAITarget(EntityCreature owner, boolean checkSight) {
        this(owner, checkSight, false);
    }

    public EntityAITarget(EntityCreature owner, boolean checkSight, boolean nearbyOnly) {
        this.field_75299_d = owner;
        this.field_75297_f = checkSight;
        this.field_75303_a = nearbyOnly;
    }

    /**
     * The game also drops unseen or creative targets.
     */
    public boolean func_75253_b() {
        EntityLivingBase target = this.field_75299_d.func_70638_az();
        double range = this.field_75299_d.func_110148_a(net.minecraft.entity.SharedMonsterAttributes.field_111265_b).func_111126_e();
        return target != null && target.func_70089_S() && this.field_75299_d.func_70068_e(target) <= range * range;
    }

    public void func_75251_c() {
        this.field_75299_d.func_70624_b(null);
    }

    /**
     * The game also checks teams, home range, tame owner and path reach (the unused nearby-only
     * flag); not here.
     */
    protected boolean func_75296_a(EntityLivingBase target, boolean ignoreDisabledDamage) {
        if (target == null || target == this.field_75299_d || !target.func_70089_S()) {
            return false;
        }
        if (target instanceof EntityPlayer && !ignoreDisabledDamage && ((EntityPlayer) target).field_71075_bZ.field_75102_a) {
            return false;
        }
        if (this.field_75297_f && !this.field_75299_d.func_70685_l(target)) {
            return false;
        }
        return this.field_75299_d.func_70686_a(target.getClass());
    }
}
