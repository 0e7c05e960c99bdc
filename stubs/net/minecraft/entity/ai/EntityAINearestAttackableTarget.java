// Stand-in for Minecraft 1.7.10: EntityAINearestAttackableTarget, only the members this project calls.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

// Inert in the stand-in: no entity search.
public class EntityAINearestAttackableTarget extends EntityAITarget {
    private final Class field_75307_b;
    private final int field_75308_c;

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
        return false;
    }
}
