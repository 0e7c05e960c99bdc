/*
 * Records a ring of player hitbox snapshots, one per server tick, and traces shots against an
 * earlier one. onServerTick captures players from every loaded world into the current slot,
 * advances the slot with wrap-around and broadcasts the new slot number. rayTracePlayersForTick
 * later takes a tick number, wraps it into the ring and returns the nearest player hit. The ring
 * and currentTick are shared, and the capture step locks the instance, as resize does.
 */
package com.dalmeren.lc;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.WorldServer;

import com.dalmeren.common.guns.EntityBullet;
import com.dalmeren.lc.network.PacketHandler;

/**
 * Keeps a ring of snapshots of the players' hitboxes, one per server tick, so a shot can be traced
 * against the players as the shooter saw them. Each tick's number is sent to the clients, who
 * send it back with their shots.
 */
public class LagCompensator
{
	/**
	 * Fixed-size ring, indexed by tick modulo its length.
	 */
	private LagSnapshot[] snapshots;
	private int currentTick;

	public LagCompensator(int count)
	{
		resize(count);
	}

	/**
	 * Throws away all history and restarts writing at slot 0.
	 */
	public synchronized void resize(int count)
	{
		snapshots = new LagSnapshot[count];
		for (int i = 0; i < count; i++)
		{
			snapshots[i] = new LagSnapshot();
			snapshots[i].reset(true);
		}
		currentTick = 0;
	}

	/** The snapshot slot the next tick is written to. */
	public int getCurrentLcTick()
	{
		return currentTick;
	}

	public int snapshotCount()
	{
		return snapshots.length;
	}

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event)
	{
		// Only the END phase runs, so each tick captures exactly once.
		if (event.phase != TickEvent.Phase.END) return;
		MinecraftServer server = MinecraftServer.func_71276_C();
		if (server == null) return;
		List<Object> players = new ArrayList<Object>();
		for (WorldServer world : server.field_71305_c)
			if (world != null) players.addAll(world.field_73010_i);
		synchronized (this)
		{
			// Capture comes first and the slot advances after it. With 20 slots and currentTick
			// 19, slot 19 is written and currentTick wraps to 0.
			snapshots[currentTick].captureFromList(currentTick, players);
			currentTick = (currentTick + 1) % snapshots.length;
		}
		// The number published and sent is the slot the next tick will write, not the one just
		// filled.
		LC.instance.lcTick = currentTick;
		if (LC.network != null)
		{
			ByteBuf buf = Unpooled.buffer();
			buf.writeByte(PacketHandler.LCTick);
			buf.writeInt(currentTick);
			LC.network.sendToAll(LC.network.createPacket(buf, PacketHandler.LCTick));
		}
	}

	/** The nearest player hit between start and end as they stood at the given snapshot tick, or null. */
	public PlayerRayTraceResult rayTracePlayersForTick(EntityPlayerMP shooter, Vec3 start, Vec3 end, int tick)
	{
		// Any tick number, even one outside the ring, is wrapped into it by PlayerLagProfile.mod.
		LagSnapshot snapshot = snapshots[PlayerLagProfile.mod(tick, snapshots.length)];
		List<LagEntry> entries = new ArrayList<LagEntry>();
		// Entries are first narrowed to the segment's X/Z bounds padded by 2 blocks on each side.
		// Y is not filtered here; the box test below handles it.
		snapshot.addEntries(entries, Math.min(start.field_72450_a, end.field_72450_a) - 2, Math.min(start.field_72449_c, end.field_72449_c) - 2,
				Math.max(start.field_72450_a, end.field_72450_a) + 2, Math.max(start.field_72449_c, end.field_72449_c) + 2);
		MovingObjectPosition best = null;
		double bestDist = Double.MAX_VALUE;
		for (LagEntry e : entries)
		{
			// The shooter, null entities and entities in another dimension are never hit.
			if (e.entity == null || e.entity == shooter || e.entity.field_71093_bK != shooter.field_71093_bK) continue;
			// Players whose capabilities flag field_75098_d is set are skipped.
			if (e.entity instanceof EntityPlayer && ((EntityPlayer) e.entity).field_71075_bZ.field_75098_d) continue;
			// The stored box is grown by EntityBullet.HITBOX_EXTEND on every side, which makes
			// hits easier to land.
			AxisAlignedBB box = AxisAlignedBB.func_72330_a(e.minX, e.minY, e.minZ, e.maxX, e.maxY, e.maxZ)
					.func_72314_b(EntityBullet.HITBOX_EXTEND, EntityBullet.HITBOX_EXTEND, EntityBullet.HITBOX_EXTEND);
			MovingObjectPosition mop = box.func_72327_a(start, end);
			if (mop == null) continue;
			// The nearest intercept measured from start wins, so a player behind another one is
			// not returned.
			double d = start.func_72438_d(mop.field_72307_f);
			if (d < bestDist)
			{
				bestDist = d;
				best = new MovingObjectPosition(e.entity, mop.field_72307_f);
			}
		}
		// Shooters listed in CommandDebug get a line drawn to them: green up to the hit point, or
		// red to the end of the segment on a miss.
		if (CommandDebug.players.contains(shooter.func_70005_c_()))
		{
			Vec3 to = best != null ? best.field_72307_f : end;
			PacketHandler.sendDebugLine(shooter, best != null ? 0x00FF00 : 0xFF0000, start.field_72450_a, start.field_72448_b, start.field_72449_c, to.field_72450_a, to.field_72448_b, to.field_72449_c);
		}
		return best == null ? null : new PlayerRayTraceResult(best);
	}
}
