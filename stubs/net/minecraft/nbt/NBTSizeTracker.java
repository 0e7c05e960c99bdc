// Stand-in for Minecraft 1.7.10: NBTSizeTracker, counts bytes read and refuses oversized tags.
package net.minecraft.nbt;

public class NBTSizeTracker {
    public static final NBTSizeTracker field_152451_a = new NBTSizeTracker(0L) {
        public void func_152450_a(long bits) {
        }
    };
    private final long field_152452_b;
    private long field_152453_c;

    public NBTSizeTracker(long maxBits) {
        this.field_152452_b = maxBits;
    }

    public void func_152450_a(long bits) {
        this.field_152453_c += bits / 8L;
        if (this.field_152453_c > this.field_152452_b) {
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + this.field_152453_c + "bytes where max allowed: " + this.field_152452_b);
        }
    }
}
