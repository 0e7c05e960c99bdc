// Stand-in for Minecraft 1.7.10: EntityWitch, only the members this project calls.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public class EntityWitch extends EntityMob {
    public EntityWitch(World world) {
        super(world);
    }
}
