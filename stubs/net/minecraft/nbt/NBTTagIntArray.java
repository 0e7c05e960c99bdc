// Stand-in for Minecraft 1.7.10: NBTTagIntArray, holds an int array.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] field_74749_a;

    NBTTagIntArray() {
    }

    public NBTTagIntArray(int[] data) {
        this.field_74749_a = data;
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(this.field_74749_a.length);
        for (int v : this.field_74749_a) {
            out.writeInt(v);
        }
    }

    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        int len = in.readInt();
        tracker.func_152450_a((long) (32 * len));
        this.field_74749_a = new int[len];
        for (int i = 0; i < len; ++i) {
            this.field_74749_a[i] = in.readInt();
        }
    }

    public byte func_74732_a() {
        return (byte) 11;
    }

    public String toString() {
        StringBuilder s = new StringBuilder("[");
        for (int v : this.field_74749_a) {
            s.append(v).append(',');
        }
        return s.append(']').toString();
    }

    public NBTBase func_74737_b() {
        return new NBTTagIntArray(this.field_74749_a.clone());
    }

    public boolean equals(Object other) {
        return super.equals(other) && Arrays.equals(this.field_74749_a, ((NBTTagIntArray) other).field_74749_a);
    }

    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(this.field_74749_a);
    }

    public int[] func_150302_c() {
        return this.field_74749_a;
    }
}
