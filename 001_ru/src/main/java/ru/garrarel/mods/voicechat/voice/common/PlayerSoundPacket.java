/*
 * Holds one voice chunk with its sender, encoded bytes, sequence number, a float distance and an
 * optional category. toBytes writes these in a fixed order: the sender as a string, a
 * length-prefixed byte array, the sequence, the distance, a flag byte, and then the category only
 * when flag 2 is set. fromBytes reads the same order into a new instance and leaves the receiver
 * unchanged.
 */
package ru.garrarel.mods.voicechat.voice.common;

import cpw.mods.fml.common.network.ByteBufUtils;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.PacketBuffer;

import ru.garrarel.mods.voicechat.utils.PacketUtils;

/**
 * Player sound packet that also carries a distance field.
 */
public class PlayerSoundPacket extends SoundPacket<PlayerSoundPacket> {
	protected float distance;

	public PlayerSoundPacket(UUID sender, byte[] data, long sequenceNumber, float distance, @Nullable String category) {
		super(sender, data, sequenceNumber, category);
		this.distance = distance;
	}

	public PlayerSoundPacket(UUID sender, short[] data, float distance, @Nullable String category) {
		super(sender, data, category);
		this.distance = distance;
	}

	/**
	 * Gives fromBytes and the network layer an empty instance to fill.
	 */
	public PlayerSoundPacket() {}

	@Override
	public UUID getSender() {
		return sender;
	}

	public float getDistance() {
		return distance;
	}

	@Override
	public PlayerSoundPacket fromBytes(PacketBuffer buf) {
		PlayerSoundPacket soundPacket = new PlayerSoundPacket();
		soundPacket.sender = UUID.fromString(ByteBufUtils.readUTF8String(buf));
		// Pairs with the int length and raw bytes written in toBytes.
		soundPacket.data = PacketUtils.readByteArray(buf);
		soundPacket.sequenceNumber = buf.readLong();
		soundPacket.distance = buf.readFloat();
		byte flags = buf.readByte();
		// флаг 2: в пакете есть категория
		if (hasFlag(flags, (byte) 2))
			soundPacket.category = ByteBufUtils.readUTF8String(buf);
		return soundPacket;
	}

	@Override
	public void toBytes(PacketBuffer buf) {
		ByteBufUtils.writeUTF8String(buf, sender.toString());
		buf.writeInt(data.length);
		buf.writeBytes(data);
		buf.writeLong(sequenceNumber);
		buf.writeFloat(distance);
		byte flags = 0;
		if (category != null)
			flags = setFlag(flags, (byte) 2);
		// The flag byte is always written; with no category it is 0 and no string follows.
		buf.writeByte(flags);
		if (category != null)
			ByteBufUtils.writeUTF8String(buf, category);
	}
}
