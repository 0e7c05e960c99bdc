// Stand-in for Minecraft 1.7.10: EntityAIMoveTowardsRestriction, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;

// Inert in the stand-in: no pathfinding.
public class EntityAIMoveTowardsRestriction extends EntityAIBase {
    private EntityCreature field_75436_a;
    private double field_75433_e;

    public EntityAIMoveTowardsRestriction(EntityCreature owner, double speed) {
        this.field_75436_a = owner;
        this.field_75433_e = speed;
        this.func_75248_a(1);
    }

    public boolean func_75250_a() {
        return false;
    }
}
