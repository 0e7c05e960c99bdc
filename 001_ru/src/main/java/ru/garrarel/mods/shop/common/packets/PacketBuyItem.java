/*
 * Carries a single int item index on the wire as four bytes.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

public class PacketBuyItem implements IMessage {

	private int itemIndex;

	/**
	 * The no-argument constructor lets the network layer create an empty instance before fromBytes
	 * fills it in.
	 */
	public PacketBuyItem() {

	}

	public PacketBuyItem(int itemIndex) {
		this.setItemIndex(itemIndex);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setItemIndex(byteBuf.readInt());
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		byteBuf.writeInt(this.getItemIndex());
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
}
