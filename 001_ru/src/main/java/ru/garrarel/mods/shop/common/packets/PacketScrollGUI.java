/*
 * Sends the scroll position as one 4-byte float.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * The scroll position (0..1) of an open scrollable container.
 */
public class PacketScrollGUI implements IMessage {

	/**
	 * Not clamped here; ContainerScrollable.scrollTo clamps it to 0..1 on arrival.
	 */
	private float scroll;

	public PacketScrollGUI() {

	}

	public PacketScrollGUI(float scroll) {
		this.setScroll(scroll);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setScroll(byteBuf.readFloat());
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		byteBuf.writeFloat(this.getScroll());
	}

	public float getScroll() {
		return scroll;
	}

	public void setScroll(float scroll) {
		this.scroll = scroll;
	}
}
