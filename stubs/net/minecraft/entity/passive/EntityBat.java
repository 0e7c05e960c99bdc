// Stand-in for Minecraft 1.7.10: EntityBat, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAmbientCreature;
import net.minecraft.world.World;

public class EntityBat extends EntityAmbientCreature {
    public EntityBat(World world) {
        super(world);
    }
}
