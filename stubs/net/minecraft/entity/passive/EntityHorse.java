// Stand-in for Minecraft 1.7.10: EntityHorse, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityHorse extends EntityAnimal {
    public EntityHorse(World world) {
        super(world);
    }

    /**
     * Unlike the game, the foal takes no type or variant from its parents.
     */
    public EntityAgeable func_90011_a(EntityAgeable other) {
        return new EntityHorse(this.field_70170_p);
    }
}
