/*
 * Sends the shop configuration as one JSON string made with Gson.
 */
package ru.garrarel.mods.shop.common.packets;

import com.google.gson.Gson;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.shop.common.config.ShopConfig;

/**
 * Sends the shop assortment (shop.cfg without the database settings) to a client.
 */
public class PacketSyncConfig implements IMessage {

	/**
	 * One shared Gson instance serves every packet.
	 */
	private static final Gson GSON = new Gson();

	private ShopConfig config;

	public PacketSyncConfig() {

	}

	public PacketSyncConfig(ShopConfig config) {
		this.setConfig(config);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		// The client rebuilds the whole ShopConfig from the JSON; fields absent from it keep their
		// defaults or stay null.
		this.setConfig(GSON.fromJson(ByteBufUtils.readUTF8String(byteBuf), ShopConfig.class));
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		// A fresh copy with only items, categories and payment page, so the database connection
		// settings are never written to the client.
		ShopConfig copy = new ShopConfig();
		copy.setItems(this.getConfig().getItems());
		copy.setCategories(this.getConfig().getCategories());
		copy.setPaymentUrl(this.getConfig().getPaymentUrl());
		ByteBufUtils.writeUTF8String(byteBuf, GSON.toJson(copy));
	}

	public ShopConfig getConfig() {
		return config;
	}

	public void setConfig(ShopConfig config) {
		this.config = config;
	}
}
