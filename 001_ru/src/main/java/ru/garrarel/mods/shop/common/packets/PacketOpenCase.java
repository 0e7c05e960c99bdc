/*
 * Asks to open a named case a given number of times, paying in coins or crystals. It is encoded as
 * a UTF-8 name followed by two ints.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

public class PacketOpenCase implements IMessage {

	/**
	 * Currency codes carried in the currency field.
	 */
	public static final int CURRENCY_COINS = 0;
	public static final int CURRENCY_CRYSTALS = 1;

	private String name;
	private int count = 1;
	private int currency = CURRENCY_COINS;

	public PacketOpenCase() {

	}

	public PacketOpenCase(String name) {
		this(name, 1);
	}

	public PacketOpenCase(String name, int count) {
		this(name, count, CURRENCY_COINS);
	}

	public PacketOpenCase(String name, int count, int currency) {
		this.setName(name);
		this.setCount(count);
		this.setCurrency(currency);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setName(ByteBufUtils.readUTF8String(byteBuf));
		// The count and the currency are each read only if four bytes remain. A payload that holds
		// only the name therefore decodes as one opening paid in coins.
		this.setCount(byteBuf.readableBytes() >= 4 ? byteBuf.readInt() : 1);
		this.setCurrency(byteBuf.readableBytes() >= 4 ? byteBuf.readInt() : CURRENCY_COINS);
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		ByteBufUtils.writeUTF8String(byteBuf, this.getName());
		byteBuf.writeInt(this.getCount());
		byteBuf.writeInt(this.getCurrency());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}
}
