// Stand-in for Minecraft 1.7.10: NBTTagEnd, the end marker of a compound.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagEnd extends NBTBase {
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
    }

    void func_74734_a(DataOutput out) throws IOException {
    }

    public byte func_74732_a() {
        return 0;
    }

    public String toString() {
        return "END";
    }

    public NBTBase func_74737_b() {
        return new NBTTagEnd();
    }
}
