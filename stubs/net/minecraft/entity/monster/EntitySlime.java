// Stand-in for Minecraft 1.7.10: EntitySlime, only the members this project calls.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public class EntitySlime extends net.minecraft.entity.EntityLiving implements IMob {
    public EntitySlime(World world) {
        super(world);
    }
}
