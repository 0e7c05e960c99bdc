/*
 * Mod entry point for the lag compensator. preInit stores the singleton and reads the config file.
 * init registers the network handler, applies the config values, builds the LagCompensator sized
 * by the configured snapshot count and puts it on the FML bus; server start registers
 * CommandDebug. The static rayTraceBlocks walks a segment block by block and returns the first hit
 * on a block that passes a material and damage-modifier filter, moving the caller's start vector
 * as it goes.
 */
package com.dalmeren.lc;

import com.dalmeren.common.guns.EntityBullet;
import com.dalmeren.lc.client.DebugRenderer;
import com.dalmeren.lc.common.Line;
import ru.garrarel.network.NetworkManager;
import com.dalmeren.lc.network.PacketHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;

@Mod(modid = "LCFLans", name = "LagCompensator")
public class LC
{
	public static LC instance;

	public static NetworkManager network;

	// Server tick counter
	public int lcTick;

	public LagCompensator lagCompensator;

	public List<Line[]> lagCompDebug = new LinkedList<>();
	// Compensation for client-side entity interpolation lag, in server ticks (20 TPS).
	// Set from the config file.
	public int interpolationLagTicks = 2;
	// Radius of the lag-comp snapshot search window; 0 = dynamic
	public int offset = 0;

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event)
	{
		instance = this;
		// Read the config file, then apply its values to fields
		LCConfig.init(new File(event.getModConfigurationDirectory(), "LagCompensator.cfg"));
		LCConfig.apply();
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event)
	{
		network = NetworkManager.registerPacketHandler(new PacketHandler());
		if(instance == null) instance = this;

		// Apply config values to fields
		LCConfig.apply();

		// The buffer size is LCConfig.snapshotCount as loaded in preInit. Later changes take
		// effect only through resize, as setSnapshot does.
		lagCompensator = new LagCompensator(LCConfig.snapshotCount);
		FMLCommonHandler.instance().bus().register(lagCompensator);

		if (event.getSide().isClient()) register(new DebugRenderer());
	}

	public void register(Object reg) {
		// Registers on both the Forge and FML buses so handlers on either bus receive their
		// events.
		MinecraftForge.EVENT_BUS.register(reg);
		FMLCommonHandler.instance().bus().register(reg);
	}

	@Mod.EventHandler
	public void serverStart(FMLServerStartingEvent e) {
		e.registerServerCommand(new CommandDebug());
	}
	/**
	 * Returns null for NaN endpoints, after 201 steps, or when the walk reaches the block
	 * containing to, which is never itself tested.
	 */
	public static MovingObjectPosition rayTraceBlocks(World worldObj, Vec3 from, Vec3 to) {
		if (Double.isNaN(from.field_72450_a) || Double.isNaN(from.field_72448_b) || Double.isNaN(from.field_72449_c)) {
			return null;
		}
		if (Double.isNaN(to.field_72450_a) || Double.isNaN(to.field_72448_b) || Double.isNaN(to.field_72449_c))
		{
			return null;
		}
		int offsetX_to = MathHelper.func_76128_c(to.field_72450_a);
		int offsetY_to = MathHelper.func_76128_c(to.field_72448_b);
		int offsetZ_to = MathHelper.func_76128_c(to.field_72449_c);
		int offsetX_from = MathHelper.func_76128_c(from.field_72450_a);
		int offsetY_from = MathHelper.func_76128_c(from.field_72448_b);
		int offsetZ_from = MathHelper.func_76128_c(from.field_72449_c);
		// The post-decrement test runs the loop for i from 200 down to 0, which is 201 block steps
		// and caps the traced distance.
		int i = 200;
		while (i-- >= 0)
		{
			if (Double.isNaN(from.field_72450_a) || Double.isNaN(from.field_72448_b) || Double.isNaN(from.field_72449_c)) {
				return null;
			}
			if (offsetX_from == offsetX_to && offsetY_from == offsetY_to && offsetZ_from == offsetZ_to) {
				return null;
			}
			boolean check_x = true;
			boolean check_y = true;
			boolean check_z = true;
			double old_offset_x = 999D;
			double old_offset_y = 999D;
			double old_offset_z = 999D;
			// For each axis the next grid plane is the block's upper face when moving toward
			// larger coordinates and its lower face otherwise. An axis whose block coordinate
			// already matches the target is left out, keeping 999.
			if (offsetX_to > offsetX_from)
			{
				old_offset_x = (double)offsetX_from + 1.0D;
			}
			else if (offsetX_to < offsetX_from)
			{
				old_offset_x = (double)offsetX_from + 0.0D;
			}
			else
			{
				check_x = false;
			}
			if (offsetY_to > offsetY_from)
			{
				old_offset_y = (double)offsetY_from + 1.0D;
			}
			else if (offsetY_to < offsetY_from)
			{
				old_offset_y = (double)offsetY_from + 0.0D;
			}
			else
			{
				check_y = false;
			}
			if (offsetZ_to > offsetZ_from)
			{
				old_offset_z = (double)offsetZ_from + 1.0D;
			}
			else if (offsetZ_to < offsetZ_from)
			{
				old_offset_z = (double)offsetZ_from + 0.0D;
			}
			else
			{
				check_z = false;
			}
			double offset1 = 999D;
			double offset2 = 999D;
			double offset3 = 999D;
			// Each offsetN is the fraction of the remaining from-to segment needed to reach that
			// axis plane. A division happens only when the block coordinates differ on that axis,
			// so the delta is non-zero there.
			double offset_x = to.field_72450_a - from.field_72450_a;
			double offset_y = to.field_72448_b - from.field_72448_b;
			double offset_z = to.field_72449_c - from.field_72449_c;
			if (check_x)
			{
				offset1 = (old_offset_x - from.field_72450_a) / offset_x;
			}
			if (check_y)
			{
				offset2 = (old_offset_y - from.field_72448_b) / offset_y;
			}
			if (check_z)
			{
				offset3 = (old_offset_z - from.field_72449_c) / offset_z;
			}
			int side;
			// The smallest fraction picks the face crossed first, and from is moved onto it with
			// that coordinate snapped exactly to the plane. Side is 4/5 for x, 0/1 for y and 2/3
			// for z, odd when moving toward smaller values; the caller's from vector is left at
			// the last crossing.
			if (offset1 < offset2 && offset1 < offset3) {
				side = offsetX_to > offsetX_from ? 4 : 5;
				from.field_72450_a = old_offset_x;
				from.field_72448_b += offset_y * offset1;
				from.field_72449_c += offset_z * offset1;
			} else if (offset2 < offset3) {
				side = offsetY_to > offsetY_from ? 0 : 1;
				from.field_72450_a += offset_x * offset2;
				from.field_72448_b = old_offset_y;
				from.field_72449_c += offset_z * offset2;
			} else {
				side = offsetZ_to > offsetZ_from ? 2 : 3;
				from.field_72450_a += offset_x * offset3;
				from.field_72448_b += offset_y * offset3;
				from.field_72449_c = old_offset_z;
			}
			Vec3 vec = Vec3.func_72443_a(from.field_72450_a, from.field_72448_b, from.field_72449_c);
			vec.field_72450_a = offsetX_from = MathHelper.func_76128_c(from.field_72450_a);
			// Moving toward smaller values lands on the lower face of the current block, whose
			// floor is that same block, so the index steps back one. Example: from x 5.5 toward
			// 2.3, the plane is 5.0, floor gives 5, side is 5, and the next block is 4.
			if (side == 5)
			{
				offsetX_from--;
				vec.field_72450_a += 1.0D;
			}
			vec.field_72448_b = offsetY_from = MathHelper.func_76128_c(from.field_72448_b);
			if (side == 1)
			{
				offsetY_from--;
				vec.field_72448_b += 1.0D;
			}
			vec.field_72449_c = offsetZ_from = MathHelper.func_76128_c(from.field_72449_c);
			if (side == 3)
			{
				offsetZ_from--;
				vec.field_72449_c += 1.0D;
			}
			int meta = worldObj.func_72805_g(offsetX_from, offsetY_from, offsetZ_from);
			Block block = worldObj.func_147439_a(offsetX_from, offsetY_from, offsetZ_from);
			if (block == null) {
				continue;
			}
			Material material = block.func_149688_o();
			// Only blocks passing every condition are intersected: the block's own flag, a
			// material that passes its check or is none of the five listed, a zero damage modifier
			// from EntityBullet, and either a non-null box from the world query or the meta check.
			// Any other block lets the walk continue.
			if (block.func_149703_v() && (material.func_76224_d() || material != Material.field_151584_j && material != Material.field_151569_G && material != Material.field_151585_k && material != Material.field_151582_l && material != Material.field_151594_q)
					&& EntityBullet.getDamageModifierForBlock(block) == 0.0F
					&& (block.func_149668_a(worldObj, offsetX_from, offsetY_from, offsetZ_from) != null || block.func_149678_a(meta, true))) {
				// The intersection runs from the current crossing point to the original end.
				// hitInfo carries the block so callers can tell what was hit.
				MovingObjectPosition movingobjectposition = block.func_149731_a(worldObj, offsetX_from, offsetY_from, offsetZ_from, from, to);
				if (movingobjectposition != null) {
					movingobjectposition.hitInfo = block;
					return movingobjectposition;
				}
			}
		}
		return null;
	}
}
