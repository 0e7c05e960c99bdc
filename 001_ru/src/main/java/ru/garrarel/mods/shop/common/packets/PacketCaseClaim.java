/*
 * Carries one 8-byte claim id; the read order mirrors the write order.
 */
package ru.garrarel.mods.shop.common.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * Claims the prize of a shown roulette by its claim id.
 */
public class PacketCaseClaim implements IMessage {

	/**
	 * Identifies the roulette whose prize is claimed.
	 */
	private long claimId;

	public PacketCaseClaim() {

	}

	public PacketCaseClaim(long claimId) {
		this.setClaimId(claimId);
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
		this.setClaimId(byteBuf.readLong());
	}

	@Override
	public void toBytes(ByteBuf byteBuf) {
		byteBuf.writeLong(this.getClaimId());
	}

	public long getClaimId() {
		return claimId;
	}

	public void setClaimId(long claimId) {
		this.claimId = claimId;
	}
}
