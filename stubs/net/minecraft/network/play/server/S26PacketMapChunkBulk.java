// Stand-in for Minecraft 1.7.10: S26PacketMapChunkBulk, only the members this project calls.
package net.minecraft.network.play.server;

public class S26PacketMapChunkBulk extends net.minecraft.network.Packet {
    /**
     * These arrays are always empty here, so the count is 0; the real packet fills them from
     * chunks.
     */
    private int[] field_149266_a = new int[0];
    private int[] field_149264_b = new int[0];
    private int[] field_149265_c = new int[0];
    private int[] field_149262_d = new int[0];
    private byte[][] field_149260_f = new byte[0][];

    public int func_149255_a(int index) {
        return field_149266_a[index];
    }

    public int func_149253_b(int index) {
        return field_149264_b[index];
    }

    public int func_149254_d() {
        return field_149266_a.length;
    }

    public byte[] func_149256_c(int index) {
        return field_149260_f[index];
    }

    public int[] func_149252_e() {
        return field_149265_c;
    }

    public int[] func_149257_f() {
        return field_149262_d;
    }
}
