/*
 * Static helpers for voice audio. The private constructor throws, so the class is never
 * instantiated.
 */
package ru.garrarel.mods.voicechat.voice.common;

public final class Utils {

    /**
     * Little-endian: each sample gives its low byte first.
     */
    public static byte[] shortsToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            // The cast keeps the low 8 bits, so the sample 0x1234 becomes the bytes 0x34 then
            // 0x12.
            bytes[i * 2] = (byte) shorts[i];
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }

    private Utils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
