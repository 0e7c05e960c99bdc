package ru.garrarel.client.hud;

/**
 * One radar point: its offset from the viewer in blocks (x east, z north) and the kind of mark it
 * is drawn with.
 */
public class RadarEntry {

    /**
     * Offsets are shorts, which limits them to -32768..32767 blocks.
     */
    public short dx;
    public short dz;
    public byte id;

    public RadarEntry(short dx, short dz, byte id) {
        this.dx = dx;
        this.dz = dz;
        this.id = id;
    }
}
