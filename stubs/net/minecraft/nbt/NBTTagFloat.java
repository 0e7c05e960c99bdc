// Stand-in for Minecraft 1.7.10: NBTTagFloat, holds one float.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTBase.NBTPrimitive {
    private float field_74756_a;

    NBTTagFloat() {
    }

    public NBTTagFloat(float data) {
        this.field_74756_a = data;
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeFloat(this.field_74756_a);
    }

    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        tracker.func_152450_a(32L);
        this.field_74756_a = in.readFloat();
    }

    public byte func_74732_a() {
        return (byte) 5;
    }

    public String toString() {
        return "" + this.field_74756_a + "f";
    }

    public NBTBase func_74737_b() {
        return new NBTTagFloat(this.field_74756_a);
    }

    public boolean equals(Object other) {
        return super.equals(other) && this.field_74756_a == ((NBTTagFloat) other).field_74756_a;
    }

    public int hashCode() {
        return super.hashCode() ^ Float.floatToIntBits(this.field_74756_a);
    }

    public long func_150291_c() {
        return (long) this.field_74756_a;
    }

    public int func_150287_d() {
        return (int) Math.floor(this.field_74756_a);
    }

    public short func_150289_e() {
        return (short) ((int) Math.floor(this.field_74756_a) & 65535);
    }

    public byte func_150290_f() {
        return (byte) ((int) Math.floor(this.field_74756_a) & 255);
    }

    public double func_150286_g() {
        return (double) this.field_74756_a;
    }

    public float func_150288_h() {
        return (float) this.field_74756_a;
    }
}
