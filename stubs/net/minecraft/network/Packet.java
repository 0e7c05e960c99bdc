// Stand-in for Minecraft 1.7.10: Packet, only the members this project calls.
package net.minecraft.network;

import java.io.IOException;

/** Packets are not sent over a wire here; subclasses override what they carry. */
public abstract class Packet {
    /**
     * These are empty here; in Minecraft they are abstract.
     */
    public void func_148837_a(PacketBuffer data) throws IOException {
    }

    public void func_148840_b(PacketBuffer data) throws IOException {
    }

}
