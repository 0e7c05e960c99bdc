// Stand-in for Minecraft 1.7.10: EntityAISwimming, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;

// Inert in the stand-in: no pathfinding.
public class EntityAISwimming extends EntityAIBase {
    private EntityLiving field_75373_a;

    public EntityAISwimming(EntityLiving owner) {
        this.field_75373_a = owner;
        this.func_75248_a(4);
    }

    public boolean func_75250_a() {
        return false;
    }
}
