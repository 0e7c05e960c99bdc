// Stand-in for Minecraft 1.7.10: NBTTagList, only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private List field_74747_a = new ArrayList();
    private byte field_74746_b = 0;

    void func_74734_a(DataOutput out) throws IOException {
        if (!this.field_74747_a.isEmpty()) {
            this.field_74746_b = ((NBTBase) this.field_74747_a.get(0)).func_74732_a();
        } else {
            this.field_74746_b = 0;
        }
        out.writeByte(this.field_74746_b);
        out.writeInt(this.field_74747_a.size());
        for (Object tag : this.field_74747_a) {
            ((NBTBase) tag).func_74734_a(out);
        }
    }

    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        if (depth > 512) {
            throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        tracker.func_152450_a(8L);
        this.field_74746_b = in.readByte();
        tracker.func_152450_a(32L);
        int count = in.readInt();
        this.field_74747_a = new ArrayList();
        for (int i = 0; i < count; ++i) {
            NBTBase tag = NBTBase.func_150284_a(this.field_74746_b);
            if (tag == null) {
                throw new IOException("Unknown NBT tag type " + this.field_74746_b);
            }
            tag.func_152446_a(in, depth + 1, tracker);
            this.field_74747_a.add(tag);
        }
    }

    public byte func_74732_a() {
        return (byte) 9;
    }

    public String toString() {
        StringBuilder s = new StringBuilder("[");
        int i = 0;
        for (Object tag : this.field_74747_a) {
            s.append(i++).append(':').append(tag).append(',');
        }
        return s.append(']').toString();
    }

    /** appendTag: ignores a tag whose type differs from the list's. */
    public void func_74742_a(NBTBase tag) {
        if (this.field_74746_b == 0) {
            this.field_74746_b = tag.func_74732_a();
        } else if (this.field_74746_b != tag.func_74732_a()) {
            System.err.println("WARNING: Adding mismatching tag types to tag list");
            return;
        }
        this.field_74747_a.add(tag);
    }

    public void func_150304_a(int index, NBTBase tag) {
        if (index >= 0 && index < this.field_74747_a.size()) {
            if (this.field_74746_b == 0) {
                this.field_74746_b = tag.func_74732_a();
            } else if (this.field_74746_b != tag.func_74732_a()) {
                System.err.println("WARNING: Adding mismatching tag types to tag list");
                return;
            }
            this.field_74747_a.set(index, tag);
        } else {
            System.err.println("WARNING: index out of bounds to set tag in tag list");
        }
    }

    public NBTBase func_74744_a(int index) {
        return (NBTBase) this.field_74747_a.remove(index);
    }

    public NBTTagCompound func_150305_b(int index) {
        if (index >= 0 && index < this.field_74747_a.size()) {
            NBTBase tag = (NBTBase) this.field_74747_a.get(index);
            return tag.func_74732_a() == 10 ? (NBTTagCompound) tag : new NBTTagCompound();
        }
        return new NBTTagCompound();
    }

    public int[] func_150306_c(int index) {
        if (index >= 0 && index < this.field_74747_a.size()) {
            NBTBase tag = (NBTBase) this.field_74747_a.get(index);
            return tag.func_74732_a() == 11 ? ((NBTTagIntArray) tag).func_150302_c() : new int[0];
        }
        return new int[0];
    }

    public double func_150309_d(int index) {
        if (index >= 0 && index < this.field_74747_a.size()) {
            NBTBase tag = (NBTBase) this.field_74747_a.get(index);
            return tag.func_74732_a() == 6 ? ((NBTTagDouble) tag).func_150286_g() : 0.0D;
        }
        return 0.0D;
    }

    public float func_150308_e(int index) {
        if (index >= 0 && index < this.field_74747_a.size()) {
            NBTBase tag = (NBTBase) this.field_74747_a.get(index);
            return tag.func_74732_a() == 5 ? ((NBTTagFloat) tag).func_150288_h() : 0.0F;
        }
        return 0.0F;
    }

    public String func_150307_f(int index) {
        if (index >= 0 && index < this.field_74747_a.size()) {
            NBTBase tag = (NBTBase) this.field_74747_a.get(index);
            return tag.func_74732_a() == 8 ? tag.func_150285_a_() : tag.toString();
        }
        return "";
    }

    public int func_74745_c() {
        return this.field_74747_a.size();
    }

    public int func_150303_d() {
        return this.field_74746_b;
    }

    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.field_74746_b = this.field_74746_b;
        for (Object tag : this.field_74747_a) {
            copy.field_74747_a.add(((NBTBase) tag).func_74737_b());
        }
        return copy;
    }

    public boolean equals(Object other) {
        if (super.equals(other)) {
            NBTTagList list = (NBTTagList) other;
            if (this.field_74746_b == list.field_74746_b) {
                return this.field_74747_a.equals(list.field_74747_a);
            }
        }
        return false;
    }

    public int hashCode() {
        return super.hashCode() ^ this.field_74747_a.hashCode();
    }
}
