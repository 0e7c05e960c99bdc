// Stand-in for Minecraft 1.7.10: EntityAIWander, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;

// Inert in the stand-in: no pathfinding.
public class EntityAIWander extends EntityAIBase {
    private EntityCreature field_75457_a;
    private double field_75454_e;

    public EntityAIWander(EntityCreature owner, double speed) {
        this.field_75457_a = owner;
        this.field_75454_e = speed;
        this.func_75248_a(1);
    }

    public boolean func_75250_a() {
        return false;
    }
}
