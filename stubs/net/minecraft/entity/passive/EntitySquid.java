// Stand-in for Minecraft 1.7.10: EntitySquid, only the members this project calls.
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public class EntitySquid extends EntityWaterMob {
    public EntitySquid(World world) {
        super(world);
    }
}
