package ru.garrarel.mods.voicechat.voice.common;

import net.minecraft.network.PacketBuffer;

/**
 * fromBytes returns the decoded packet, which may be a new instance rather than the receiver, so
 * callers must use the return value.
 */
public interface Packet<T extends Packet> {
	/**
	 * Read the packet data from a PacketBuffer.
	 * @param buf - the PacketBuffer to read from
	 */
	T fromBytes(PacketBuffer buf);

	/**
	 * Write the packet data to the PacketBuffer.
	 * @param buf - the PacketBuffer for writing
	 */
	void toBytes(PacketBuffer buf);

	/**
	 * Specify how long this packet can take to arrive before it should be discarded.
	 *
	 * @return time to live in MS
	 */
	default long getTTL() {
		return 10000L;
	}
}
