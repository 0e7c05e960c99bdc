/*
 * Draws every Line in debugLines after the world renders each frame. Lines hold world coordinates,
 * so each vertex is shifted by the player's position, interpolated to the partial tick, to bring
 * it into camera space.
 */
package com.dalmeren.lc.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import com.dalmeren.lc.common.Line;

/** Draws the lag-compensation debug lines the server sent, in world space. */
public class DebugRenderer
{
	/**
	 * Copy-on-write, so entries can be added from another thread while this list is being iterated
	 * for rendering.
	 */
	public static List<Line> debugLines = new CopyOnWriteArrayList<Line>();

	@SubscribeEvent
	public void onRenderWorldLast(RenderWorldLastEvent event)
	{
		if (debugLines.isEmpty()) return;
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71439_g == null) return;
		// Interpolated eye position: with a previous X of 10, a current X of 11 and partialTicks
		// 0.25, px is 10.25.
		double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
		double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
		double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;
		// Texturing is off so the lines take only their vertex colour. It is turned back on after
		// the loop.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		Tessellator t = Tessellator.field_78398_a;
		for (Line l : debugLines)
		{
			// Each line is drawn as its own GL_LINES batch.
			t.func_78371_b(GL11.GL_LINES);
			t.func_78378_d(l.color);
			t.func_78377_a(l.x1 - px, l.y1 - py, l.z1 - pz);
			t.func_78377_a(l.x2 - px, l.y2 - py, l.z2 - pz);
			t.func_78381_a();
		}
		GL11.glEnable(GL11.GL_TEXTURE_2D);
	}
}
