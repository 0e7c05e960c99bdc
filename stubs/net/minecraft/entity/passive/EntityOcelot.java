// Stand-in for Minecraft 1.7.10: EntityOcelot, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityOcelot extends EntityTameable {
    public EntityOcelot(World world) {
        super(world);
    }

    /**
     * Unlike the game, a tamed parent's owner is not passed to the kitten.
     */
    public EntityAgeable func_90011_a(EntityAgeable other) {
        return new EntityOcelot(this.field_70170_p);
    }
}
