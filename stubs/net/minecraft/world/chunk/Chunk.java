// Stand-in for Minecraft 1.7.10: Chunk, only the members this project calls.
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** A 16x16 column view onto the world's block map; entity lists are kept per 16-block slice. */
public class Chunk {
    public final World field_76637_e;
    public final int field_76635_g;
    public final int field_76647_h;
    public boolean field_76636_d = true;
    public List[] field_76645_j = new List[16];
    public boolean field_76643_l;

    public Chunk(World world, int cx, int cz) {
        this.field_76637_e = world;
        this.field_76635_g = cx;
        this.field_76647_h = cz;
        for (int i = 0; i < field_76645_j.length; i++) field_76645_j[i] = new ArrayList();
    }

    /**
     * Posts no EntityEvent.EnteringChunk here; Forge posts it when an entity enters a chunk.
     */
    public void func_76612_a(Entity entity) {
        int slice = Math.max(0, Math.min(15, (int) Math.floor(entity.field_70163_u / 16.0D)));
        entity.field_70175_ag = true;
        entity.field_70176_ah = field_76635_g;
        entity.field_70162_ai = slice;
        entity.field_70164_aj = field_76647_h;
        field_76645_j[slice].add(entity);
    }

    public void func_76622_b(Entity entity) {
        func_76608_a(entity, entity.field_70162_ai);
    }

    public void func_76608_a(Entity entity, int slice) {
        if (slice < 0) slice = 0;
        if (slice >= field_76645_j.length) slice = field_76645_j.length - 1;
        field_76645_j[slice].remove(entity);
    }

    public boolean func_76621_g() {
        return false;
    }

    /** Network chunk data is not decoded: the stand-in world keeps no terrain. */
    public void func_76607_a(byte[] data, int primaryMask, int secondaryMask, boolean full) {
    }

    public void func_76613_n() {
    }

}
