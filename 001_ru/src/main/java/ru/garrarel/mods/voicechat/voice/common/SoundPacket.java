/*
 * Holds the sender id, the encoded audio bytes, the sequence number and the category that voice
 * packets share. The self-referencing type parameter lets Packet methods return the concrete
 * subclass. The flag helpers pack optional parts into a single byte for the subclasses.
 */
package ru.garrarel.mods.voicechat.voice.common;

import java.util.UUID;

/**
 * A packet of voice audio from one sender. Subclasses write and read the fields.
 */
public abstract class SoundPacket<T extends SoundPacket<T>> implements Packet<T> {
    protected UUID sender;
    protected byte[] data;
    protected long sequenceNumber;
    protected String category;

    public SoundPacket(UUID sender, byte[] data, long sequenceNumber, String category) {
        this.sender = sender;
        this.data = data;
        this.sequenceNumber = sequenceNumber;
        this.category = category;
    }

    public SoundPacket(UUID sender, short[] data, String category) {
        // Mono samples become little-endian bytes through Utils.shortsToBytes, and the sequence
        // number starts at 0.
        this(sender, Utils.shortsToBytes(data), 0L, category);
    }

    public SoundPacket() {
    }

    public UUID getSender() {
        return sender;
    }

    public byte[] getData() {
        return data;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public String getCategory() {
        return category;
    }

    protected static boolean hasFlag(byte flags, byte flag) {
        // flag is a bit mask, and the result is true when any of its bits is set in flags.
        return (flags & flag) != 0;
    }

    protected static byte setFlag(byte flags, byte flag) {
        return (byte) (flags | flag);
    }
}
