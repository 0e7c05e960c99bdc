// Stand-in for Minecraft 1.7.10: EntityDiggingFX, only the members this project calls.
package net.minecraft.client.particle;

import net.minecraft.block.Block;
import net.minecraft.world.World;

/**
 * Only stores block and meta; the game's also takes its icon from the block.
 */
public class EntityDiggingFX extends EntityFX {
    private final Block field_145784_a;
    private final int field_94242_b;

    public EntityDiggingFX(World world, double x, double y, double z, double motionX, double motionY,
                           double motionZ, Block block, int meta) {
        super(world, x, y, z, motionX, motionY, motionZ);
        this.field_145784_a = block;
        this.field_94242_b = meta;
    }
}
