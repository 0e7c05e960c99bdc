// Stand-in for Minecraft 1.7.10: EntityAIWatchClosest, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;

// Inert in the stand-in: no pathfinding.
public class EntityAIWatchClosest extends EntityAIBase {
    protected EntityLiving field_75332_b;
    protected Class field_75329_f;
    private float field_75333_c;
    private float field_75331_e;

    public EntityAIWatchClosest(EntityLiving owner, Class watched, float distance) {
        this(owner, watched, distance, 0.02F);
    }

    public EntityAIWatchClosest(EntityLiving owner, Class watched, float distance, float chance) {
        this.field_75332_b = owner;
        this.field_75329_f = watched;
        this.field_75333_c = distance;
        this.field_75331_e = chance;
        this.func_75248_a(2);
    }

    /**
     * Always false; the game starts it by chance when a watched entity is near.
     */
    public boolean func_75250_a() {
        return false;
    }
}
