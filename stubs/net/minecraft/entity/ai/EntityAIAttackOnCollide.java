// Stand-in for Minecraft 1.7.10: EntityAIAttackOnCollide, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

// Walks straight at the target (PathNavigate) and attacks it when it is within reach.
public class EntityAIAttackOnCollide extends EntityAIBase {
    EntityCreature field_75441_b;
    int field_75439_d;
    double field_75440_e;
    /**
     * Stored but never read in this stub; in Minecraft it lets the attacker keep chasing once its
     * path ends.
     */
    boolean field_75437_f;
    Class field_75444_h;

    public EntityAIAttackOnCollide(EntityCreature owner, Class targetClass, double speed, boolean longMemory) {
        this(owner, speed, longMemory);
        this.field_75444_h = targetClass;
    }

    public EntityAIAttackOnCollide(EntityCreature owner, double speed, boolean longMemory) {
        this.field_75441_b = owner;
        this.field_75440_e = speed;
        this.field_75437_f = longMemory;
        this.func_75248_a(3);
    }

    public boolean func_75250_a() {
        EntityLivingBase target = this.field_75441_b.func_70638_az();
        if (target == null || !target.func_70089_S()) {
            return false;
        }
        return this.field_75444_h == null || this.field_75444_h.isAssignableFrom(target.getClass());
    }

    public void func_75249_e() {
        this.field_75439_d = 0;
        this.field_75441_b.func_70661_as().func_75497_a(this.field_75441_b.func_70638_az(), this.field_75440_e);
    }

    public void func_75251_c() {
        this.field_75441_b.func_70661_as().func_75499_g();
    }

    public void func_75246_d() {
        EntityLivingBase target = this.field_75441_b.func_70638_az();
        if (target == null) {
            return;
        }
        // Re-paths every tick here; Minecraft waits a short random delay between re-paths.
        this.field_75441_b.func_70661_as().func_75497_a(target, this.field_75440_e);
        this.field_75439_d = Math.max(this.field_75439_d - 1, 0);
        double reach = (double) (this.field_75441_b.field_70130_N * 2.0F * this.field_75441_b.field_70130_N * 2.0F + target.field_70130_N);
        if (this.field_75441_b.func_70092_e(target.field_70165_t, target.field_70121_D.field_72338_b, target.field_70161_v) <= reach && this.field_75439_d <= 0) {
            this.field_75439_d = 20;
            this.field_75441_b.func_70652_k(target);
        }
    }
}
