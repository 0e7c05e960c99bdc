// Stand-in for Minecraft 1.7.10: EntityAIMoveThroughVillage, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;

// Inert in the stand-in: no pathfinding.
public class EntityAIMoveThroughVillage extends EntityAIBase {
    private EntityCreature field_75420_a;
    private double field_75418_b;
    private boolean field_75419_f;

    public EntityAIMoveThroughVillage(EntityCreature owner, double speed, boolean nightOnly) {
        this.field_75420_a = owner;
        this.field_75418_b = speed;
        this.field_75419_f = nightOnly;
        this.func_75248_a(1);
    }

    public boolean func_75250_a() {
        return false;
    }
}
