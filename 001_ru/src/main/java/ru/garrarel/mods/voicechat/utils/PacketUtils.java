/*
 * Reads length-prefixed byte arrays from a PacketBuffer.
 */
package ru.garrarel.mods.voicechat.utils;

import net.minecraft.network.PacketBuffer;

public final class PacketUtils
{
    public static byte[] readByteArray(PacketBuffer buffer)
    {
        // The prefix is a 4-byte int. Lengths from 0 to 1000000 inclusive are accepted, so 1000001
        // or -1 throws IllegalArgumentException before any allocation.
        int length = buffer.readInt();
        if (length < 0 || length > 1000000) {
            throw new IllegalArgumentException("Invalid byte array length: " + length);
        }
        byte[] data = new byte[length];
        // Fills exactly length bytes; the buffer must have that many readable bytes left.
        buffer.readBytes(data);
        return data;
    }

    private PacketUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
