/*
 * Writes the shop category as one length-prefixed UTF-8 string.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * Asks the server for the balance while the shop shows the given category.
 */
public class PacketOpenShop implements IMessage {

	/**
	 * Defaults to empty, so a packet built without a category still serialises.
	 */
	private String category = "";

	public PacketOpenShop() {

	}

	public PacketOpenShop(String category) {
		this.setCategory(category);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setCategory(ByteBufUtils.readUTF8String(byteBuf));
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		// Null is sent as "", so the receiver never gets a null category.
		ByteBufUtils.writeUTF8String(byteBuf, this.getCategory() == null ? "" : this.getCategory());
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
