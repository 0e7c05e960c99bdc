// Stand-in for Minecraft 1.7.10: NBTTagLong, holds one long.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTBase.NBTPrimitive {
    private long field_74756_a;

    NBTTagLong() {
    }

    public NBTTagLong(long data) {
        this.field_74756_a = data;
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeLong(this.field_74756_a);
    }

    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        tracker.func_152450_a(64L);
        this.field_74756_a = in.readLong();
    }

    public byte func_74732_a() {
        return (byte) 4;
    }

    public String toString() {
        return "" + this.field_74756_a + "L";
    }

    public NBTBase func_74737_b() {
        return new NBTTagLong(this.field_74756_a);
    }

    public boolean equals(Object other) {
        return super.equals(other) && this.field_74756_a == ((NBTTagLong) other).field_74756_a;
    }

    public int hashCode() {
        return super.hashCode() ^ (int) (this.field_74756_a ^ this.field_74756_a >>> 32);
    }

    public long func_150291_c() {
        return (long) this.field_74756_a;
    }

    public int func_150287_d() {
        return (int) (this.field_74756_a & -1L);
    }

    public short func_150289_e() {
        return (short) ((int) (this.field_74756_a & -1L) & 65535);
    }

    public byte func_150290_f() {
        return (byte) ((int) (this.field_74756_a & -1L) & 255);
    }

    public double func_150286_g() {
        return (double) this.field_74756_a;
    }

    public float func_150288_h() {
        return (float) this.field_74756_a;
    }
}
