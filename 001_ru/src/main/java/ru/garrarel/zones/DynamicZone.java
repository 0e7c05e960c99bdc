/*
 * An X/Z rectangle in one dimension, with any height inside. The constructor sorts the corners, so
 * either pair of opposite corners gives the same box.
 */
package ru.garrarel.zones;

import net.minecraft.entity.Entity;

/**
 * Зона пула ротации: прямоугольник по X/Z в одном измерении.
 */
public class DynamicZone {

    public final String name;
    public final int dimension;
    public final int minX, minZ, maxX, maxZ;

    public DynamicZone(String name, int dimension, int x1, int z1, int x2, int z2) {
        this.name = name;
        this.dimension = dimension;
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
    }

    public boolean contains(Entity entity) {
        // Both edges are inclusive, compared against the entity's double position. With maxX 10,
        // an entity at x 10.0 is inside and one at 10.5 is outside.
        return entity != null && entity.field_71093_bK == this.dimension
                && entity.field_70165_t >= this.minX && entity.field_70165_t <= this.maxX
                && entity.field_70161_v >= this.minZ && entity.field_70161_v <= this.maxZ;
    }
}
