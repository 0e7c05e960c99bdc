// Stand-in for Minecraft 1.7.10: EntityAmbientCreature, only the members this project calls.
package net.minecraft.entity;

import net.minecraft.entity.passive.IAnimals;
import net.minecraft.world.World;

public abstract class EntityAmbientCreature extends EntityLiving implements IAnimals {
    public EntityAmbientCreature(World world) {
        super(world);
    }
}
