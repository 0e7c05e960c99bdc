// Stand-in for Minecraft 1.7.10: EntitySpider, only the members this project calls.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public class EntitySpider extends EntityMob {
    public EntitySpider(World world) {
        super(world);
    }
}
