// Stand-in for Minecraft 1.7.10: EntityVillager, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityVillager extends EntityAgeable {
    public EntityVillager(World world) {
        super(world);
    }

    /**
     * Unlike the game, the child gets no random profession.
     */
    public EntityAgeable func_90011_a(EntityAgeable other) {
        return new EntityVillager(this.field_70170_p);
    }
}
