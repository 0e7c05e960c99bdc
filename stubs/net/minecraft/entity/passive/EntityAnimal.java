// Stand-in for Minecraft 1.7.10: EntityAnimal, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public abstract class EntityAnimal extends net.minecraft.entity.EntityAgeable implements IAnimals {
    public EntityAnimal(World world) {
        super(world);
    }
}
