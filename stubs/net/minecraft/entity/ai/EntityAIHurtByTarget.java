// Stand-in for Minecraft 1.7.10: EntityAIHurtByTarget, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

public class EntityAIHurtByTarget extends EntityAITarget {
    boolean field_75312_a;
    private int field_142052_b;

    public EntityAIHurtByTarget(EntityCreature owner, boolean callHelp) {
        super(owner, false);
        this.field_75312_a = callHelp;
        this.func_75248_a(1);
    }

    public boolean func_75250_a() {
        int revenge = this.field_75299_d.func_142015_aE();
        return revenge != this.field_142052_b && this.func_75296_a(this.field_75299_d.func_70643_av(), false);
    }

    /**
     * Help flag ignored; Minecraft also turns same-class creatures nearby on the attacker.
     */
    public void func_75249_e() {
        this.field_75299_d.func_70624_b(this.field_75299_d.func_70643_av());
        this.field_142052_b = this.field_75299_d.func_142015_aE();
    }
}
