// Stand-in for Minecraft 1.7.10: EntityAILookIdle, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;

// Inert in the stand-in: no pathfinding.
public class EntityAILookIdle extends EntityAIBase {
    private EntityLiving field_75258_a;

    public EntityAILookIdle(EntityLiving owner) {
        this.field_75258_a = owner;
        this.func_75248_a(3);
    }

    public boolean func_75250_a() {
        return false;
    }
}
