/*
 * Client proxy of the gun mod. On init it builds each gun type's model by reflection from the
 * model name in its type file, registers the grenade bullet renderer, loads hand positions from
 * the game directory and loads crosshair settings. It also returns the gun mod table screen for
 * that GUI id and plays block break sounds in the client world. gunRenderer is one shared
 * instance.
 */
package com.dalmeren.client;

import cpw.mods.fml.client.registry.RenderingRegistry;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import com.dalmeren.client.gui.GuiGunModTable;
import com.dalmeren.client.model.ModelGun;
import com.dalmeren.client.model.RenderBulletGrenade;
import com.dalmeren.client.model.RenderGun;
import com.dalmeren.common.CommonProxy;
import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.guns.EntityBulletGrenade;
import com.dalmeren.common.guns.GunType;
import com.dalmeren.scs.CrosshairConfig;
import com.dalmeren.scs.client.manager.GunHandPositionManager;

/** Client side of the gun mod: gun models (named in the gun files), renderers, saved client settings, the GUIs. */
public class ClientProxy extends CommonProxy
{
	public static RenderGun gunRenderer = new RenderGun();

	@Override
	public void init()
	{
		// Runs after preInit has loaded the content packs, so every gun in GunType.guns gets its
		// model. A failed load leaves the model null, and RenderGun then draws nothing.
		for (GunType type : GunType.guns.values())
			type.model = loadModel(type.modelString);
		RenderingRegistry.registerEntityRenderingHandler(EntityBulletGrenade.class, new RenderBulletGrenade());
		GunHandPositionManager.init(Minecraft.func_71410_x().field_71412_D);
		CrosshairConfig.load();
	}

	/** "scs.Devourer" names com.dalmeren.client.model.scs.ModelDevourer. */
	private static ModelGun loadModel(String s)
	{
		if (s == null || s.isEmpty()) return null;
		// For "scs.Devourer", dot is 3, the prefix "scs." is kept and "Devourer" follows "Model".
		// For "Ak", dot is -1, which gives com.dalmeren.client.model.ModelAk.
		int dot = s.lastIndexOf('.');
		String className = "com.dalmeren.client.model." + (dot < 0 ? "" : s.substring(0, dot + 1)) + "Model" + s.substring(dot + 1);
		try
		{
			// The class needs a public no-argument constructor. Any error, including a class that
			// is not a ModelGun, is logged and gives null.
			return (ModelGun) Class.forName(className).newInstance();
		}
		catch (Throwable e)
		{
			DalmeRen.log("Failed to load gun model " + className + ": " + e);
			return null;
		}
	}

	@Override
	public void playBlockBreakSound(int x, int y, int z, Block block)
	{
		Minecraft mc = Minecraft.func_71410_x();
		// Plays the block's break sound at the block centre with volume and pitch 1; nothing plays
		// when no world is loaded.
		if (mc.field_71441_e != null && block != null)
			mc.field_71441_e.func_72980_b(x + 0.5D, y + 0.5D, z + 0.5D, block.field_149762_H.func_150495_a(), 1F, 1F, false);
	}

	@Override
	public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z)
	{
		if (ID == DalmeRen.GUI_GUN_MOD_TABLE) return new GuiGunModTable(player, world);
		return null;
	}
}
