/*
 * Sends a list of case entries to the client, each with a description, a cost, a buy item and a
 * buy price. An int count goes first, then each entry's fields in a fixed order that fromBytes
 * must mirror.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

public class PacketCaseSync implements IMessage {
	
	/**
	 * Set from the wire count when decoding; toBytes writes data.size() and never reads this
	 * field.
	 */
	private int size;
	private List<Entry> data; 
	
	public static class Entry {
		public String description = "";
		public int cost;
		public int buyItem = -1;
		public int buyPrice;

		public Entry() {

		}
		public Entry(String description, int cost, int buyItem, int buyPrice) {
			this.description = description;
			this.cost = cost;
			this.buyItem = buyItem;
			this.buyPrice = buyPrice;
		}
	}

	/**
	 * Starts with an empty list, so toBytes on a default instance writes a count of 0.
	 */
	public PacketCaseSync() {
		this.data = new ArrayList<Entry>();
	}

	public PacketCaseSync(int size, List<Entry> data) {
		this.setSize(size);
		this.setData(data);
	}
	
	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setSize(byteBuf.readInt());
		// The capacity is capped at the readable bytes so a corrupt count cannot force a large
		// allocation; reading past the end throws.
		List<Entry> list = new ArrayList<Entry>(Math.max(0, Math.min(this.getSize(), byteBuf.readableBytes())));
		for(int i = 0; i < this.getSize(); i++) {
			Entry entry = new Entry();
			entry.description = ByteBufUtils.readUTF8String(byteBuf);
			entry.cost = byteBuf.readInt();
			entry.buyItem = byteBuf.readInt();
			entry.buyPrice = byteBuf.readInt();
			list.add(entry);
		}
		this.setData(list);
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		byteBuf.writeInt(this.getData().size());
		for(Entry e : this.getData()) {
			// A null description is written as an empty string.
			ByteBufUtils.writeUTF8String(byteBuf, e.description == null ? "" : e.description);
			byteBuf.writeInt(e.cost);
			byteBuf.writeInt(e.buyItem);
			byteBuf.writeInt(e.buyPrice);
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<Entry> getData() {
		return data;
	}

	public void setData(List<Entry> data) {
		this.data = data;
	}

}
