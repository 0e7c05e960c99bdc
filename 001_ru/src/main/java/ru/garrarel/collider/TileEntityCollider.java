/*
 * Stores six integer box bounds in a tile entity, saving them to NBT and loading them back under
 * fixed keys.
 */
package ru.garrarel.collider;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/**
 * A collision box in world coordinates, kept by a tile entity; creative players see it drawn by
 * TileEntityColliderRender.
 */
public class TileEntityCollider extends TileEntity {

    /**
     * Values are stored as given; nothing here orders min against max.
     */
    public int minX, minY, minZ, maxX, maxY, maxZ;

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Keys must match those written in func_145841_b; a missing key reads as 0.
        minX = tag.func_74762_e("minX");
        minY = tag.func_74762_e("minY");
        minZ = tag.func_74762_e("minZ");
        maxX = tag.func_74762_e("maxX");
        maxY = tag.func_74762_e("maxY");
        maxZ = tag.func_74762_e("maxZ");
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74768_a("minX", minX);
        tag.func_74768_a("minY", minY);
        tag.func_74768_a("minZ", minZ);
        tag.func_74768_a("maxX", maxX);
        tag.func_74768_a("maxY", maxY);
        tag.func_74768_a("maxZ", maxZ);
    }
}
