/*
 * Serialises a list of item stacks as a 4-byte count followed by each stack.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

/**
 * The items a case gave at once (no roulette).
 */
public class PacketCaseItems implements IMessage {

	/**
	 * The count read off the wire; on sending, the list's own size is written instead.
	 */
	private int size;
	private List<ItemStack> items;

	public PacketCaseItems() {
		// Empty rather than null, so getItems is usable before fromBytes runs.
		this.items = new ArrayList<ItemStack>();
	}

	public PacketCaseItems(int size, List<ItemStack> items) {
		this.setSize(size);
		this.setItems(items);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setSize(byteBuf.readInt());
		// The initial capacity is capped by the bytes left, so a huge count does not preallocate a
		// huge list; the loop still reads count stacks.
		List<ItemStack> list = new ArrayList<ItemStack>(Math.max(0, Math.min(this.getSize(), byteBuf.readableBytes())));
		for (int i = 0; i < this.getSize(); i++) {
			list.add(ByteBufUtils.readItemStack(byteBuf));
		}
		this.setItems(list);
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		// The list size is written, not the size field, so the two can differ only on the sending
		// side.
		byteBuf.writeInt(this.getItems().size());
		for (ItemStack stack : this.getItems()) {
			ByteBufUtils.writeItemStack(byteBuf, stack);
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ItemStack> getItems() {
		return items;
	}

	public void setItems(List<ItemStack> items) {
		this.items = items;
	}
}
