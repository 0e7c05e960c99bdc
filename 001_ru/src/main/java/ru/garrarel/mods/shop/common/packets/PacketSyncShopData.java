/*
 * Writes the category as a UTF-8 string, then the balance as a 4-byte int; fromBytes reads them in
 * the same order.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * Carries the open category and the player's balance; a negative balance means a transaction is
 * in flight.
 */
public class PacketSyncShopData implements IMessage {

	private String category = "";
	/**
	 * Negative values pass through unchanged to the client.
	 */
	private int money;

	public PacketSyncShopData() {

	}

	public PacketSyncShopData(String category, int money) {
		this.setCategory(category);
		this.setMoney(money);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setCategory(ByteBufUtils.readUTF8String(byteBuf));
		this.setMoney(byteBuf.readInt());
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		// Null is sent as "", so the receiver always gets a string.
		ByteBufUtils.writeUTF8String(byteBuf, this.getCategory() == null ? "" : this.getCategory());
		byteBuf.writeInt(this.getMoney());
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
