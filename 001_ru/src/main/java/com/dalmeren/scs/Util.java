package com.dalmeren.scs;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;

/** Client helpers for bullet effects: the material of a hit block picks its hole decal and sound. */
public class Util
{
	public static boolean areClientBulletsBeingUpdated = false;
	public static Random rand = new Random();
	public static Random rng = new Random();

	/** Material -> index into material_sounds (and the hole texture). */
	public static Map<Material, Integer> materials = new HashMap<Material, Integer>();

	/**
	 * Row order is the index stored in materials; every value there must stay in 0..6.
	 */
	public static String[][] material_sounds = {
		{ "dig.stone_1", "dig.stone_2", "dig.stone_3", "dig.stone_4" },
		{ "dig.wood_1", "dig.wood_2", "dig.wood_3", "dig.wood_4" },
		{ "dig.glass_1", "dig.glass_2", "dig.glass_3" },
		{ "dig.grass_1", "dig.grass_2", "dig.grass_3", "dig.grass_4" },
		{ "dig.gravel_1", "dig.gravel_2", "dig.gravel_3", "dig.gravel_4" },
		{ "dig.cloth_1", "dig.cloth_2", "dig.cloth_3", "dig.cloth_4" },
		{ "dig.sand_1", "dig.sand_2", "dig.sand_3", "dig.sand_4" }
	};

	static
	{
		// Rock, iron and anvil share row 0. A material with no entry maps to null.
		materials.put(Material.field_151576_e, 0); // rock
		materials.put(Material.field_151573_f, 0); // iron
		materials.put(Material.field_151574_g, 0); // anvil
		materials.put(Material.field_151575_d, 1); // wood
		materials.put(Material.field_151592_s, 2); // glass
		materials.put(Material.field_151577_b, 3); // grass
		materials.put(Material.field_151578_c, 4); // ground
		materials.put(Material.field_151580_n, 5); // cloth
		materials.put(Material.field_151595_p, 6); // sand
	}

	public static boolean displayParticles()
	{
		Minecraft mc = Minecraft.func_71410_x();
		// Also true when there is no client or settings object yet.
		return mc == null || mc.field_71474_y == null || mc.field_71474_y.field_74362_aa < 2;
	}

	/**
	 * Draws the block box from min to max (both corners inclusive, in blocks relative to the
	 * current translation) as six quads; lines draws its edges instead.
	 */
	public static void drawWorldBounds(net.minecraft.client.renderer.Tessellator t, net.minecraft.util.Vec3 min, net.minecraft.util.Vec3 max, boolean lines)
	{
		double x0 = min.field_72450_a, y0 = min.field_72448_b, z0 = min.field_72449_c;
		// max is inclusive, so 1 is added: min = max = (0,0,0) gives the unit cube from 0 to 1.
		double x1 = max.field_72450_a + 1.0, y1 = max.field_72448_b + 1.0, z1 = max.field_72449_c + 1.0;
		// Mode 1 is GL_LINES and 7 is GL_QUADS.
		t.func_78371_b(lines ? 1 : 7);
		double[][] faces = {
			{ x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1 },
			{ x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0 },
			{ x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0 },
			{ x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1 },
			{ x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0 },
			{ x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1 }
		};
		for (double[] f : faces)
		{
			for (int i = 0; i < 4; i++)
			{
				t.func_78377_a(f[i * 3], f[i * 3 + 1], f[i * 3 + 2]);
				// In line mode each corner also emits the next corner, giving four edges per face;
				// edges shared by two faces are drawn twice.
				if (lines)
				{
					int j = (i + 1) % 4;
					t.func_78377_a(f[j * 3], f[j * 3 + 1], f[j * 3 + 2]);
				}
			}
		}
		t.func_78381_a();
	}
}
