// Stand-in for Minecraft 1.7.10: NBTTagString, only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String field_74751_a;

    public NBTTagString() {
        this.field_74751_a = "";
    }

    public NBTTagString(String data) {
        this.field_74751_a = data;
        if (data == null) {
            throw new IllegalArgumentException("Empty string not allowed");
        }
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeUTF(this.field_74751_a);
    }

    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        this.field_74751_a = in.readUTF();
        tracker.func_152450_a((long) (16 * this.field_74751_a.length()));
    }

    public byte func_74732_a() {
        return (byte) 8;
    }

    /**
     * This escapes backslashes and double quotes before quoting; Minecraft 1.7.10 quotes the raw
     * text unescaped, so output differs for strings holding either.
     */
    public String toString() {
        return "\"" + this.field_74751_a.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public NBTBase func_74737_b() {
        return new NBTTagString(this.field_74751_a);
    }

    public boolean equals(Object other) {
        return super.equals(other) && this.field_74751_a.equals(((NBTTagString) other).field_74751_a);
    }

    public int hashCode() {
        return super.hashCode() ^ this.field_74751_a.hashCode();
    }

    public String func_150285_a_() {
        return this.field_74751_a;
    }
}
