// Stand-in for Minecraft 1.7.10: EntityTameable, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public abstract class EntityTameable extends EntityAnimal {
    public EntityTameable(World world) {
        super(world);
    }
}
