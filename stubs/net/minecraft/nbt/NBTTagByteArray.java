// Stand-in for Minecraft 1.7.10: NBTTagByteArray, holds a byte array.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {
    private byte[] field_74754_a;

    NBTTagByteArray() {
    }

    public NBTTagByteArray(byte[] data) {
        this.field_74754_a = data;
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(this.field_74754_a.length);
        out.write(this.field_74754_a);
    }

    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        int len = in.readInt();
        tracker.func_152450_a((long) (8 * len));
        this.field_74754_a = new byte[len];
        in.readFully(this.field_74754_a);
    }

    public byte func_74732_a() {
        return (byte) 7;
    }

    public String toString() {
        return "[" + this.field_74754_a.length + " bytes]";
    }

    public NBTBase func_74737_b() {
        return new NBTTagByteArray(this.field_74754_a.clone());
    }

    public boolean equals(Object other) {
        return super.equals(other) && Arrays.equals(this.field_74754_a, ((NBTTagByteArray) other).field_74754_a);
    }

    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(this.field_74754_a);
    }

    public byte[] func_150292_c() {
        return this.field_74754_a;
    }
}
