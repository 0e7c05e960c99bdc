// Stand-in for Minecraft 1.7.10: EntityAINearestAttackableTarget, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;

// Picks the nearest suitable entity of the target class within the owner's follow range.
public class EntityAINearestAttackableTarget extends EntityAITarget {
    private final Class field_75307_b;
    private final int field_75308_c;
    private EntityLivingBase field_75309_a;

    public EntityAINearestAttackableTarget(EntityCreature owner, Class targetClass, int chance, boolean checkSight) {
        this(owner, targetClass, chance, checkSight, false);
    }

    public EntityAINearestAttackableTarget(EntityCreature owner, Class targetClass, int chance, boolean checkSight, boolean nearbyOnly) {
        super(owner, checkSight, nearbyOnly);
        this.field_75307_b = targetClass;
        this.field_75308_c = chance;
        this.func_75248_a(1);
    }

    public boolean func_75250_a() {
        if (this.field_75308_c > 0 && this.field_75299_d.func_70681_au().nextInt(this.field_75308_c) != 0) return false;
        double range = this.field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
        this.field_75309_a = null;
        double best = Double.MAX_VALUE;
        for (Object o : this.field_75299_d.field_70170_p.func_72872_a(this.field_75307_b, this.field_75299_d.field_70121_D.func_72314_b(range, 4.0D, range))) {
            EntityLivingBase e = (EntityLivingBase) o;
            double d = this.field_75299_d.func_70068_e(e);
            if (d < best && this.func_75296_a(e, false)) {
                best = d;
                this.field_75309_a = e;
            }
        }
        return this.field_75309_a != null;
    }

    public void func_75249_e() {
        this.field_75299_d.func_70624_b(this.field_75309_a);
    }
}
