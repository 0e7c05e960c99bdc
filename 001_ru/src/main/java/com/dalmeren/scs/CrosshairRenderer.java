/*
 * Draws a four-armed crosshair and a hit marker from CrosshairConfig values, in screen
 * coordinates. All shapes are filled rectangles whose corners are rounded to whole pixels.
 */
package com.dalmeren.scs;

import net.minecraft.client.gui.Gui;

/** Draws the custom crosshair and the hit marker from CrosshairConfig. */
public class CrosshairRenderer
{
	private static int argb()
	{
		// Alpha from 0 to 1 becomes the top byte. For example, 0.5 gives 127, so 0x7F000000 is
		// ORed with the RGB colour.
		return ((int) (CrosshairConfig.alpha * 255) << 24) | (CrosshairConfig.color & 0xFFFFFF);
	}

	private static void rect(double x1, double y1, double x2, double y2, int colour)
	{
		Gui.func_73734_a((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(x2), (int) Math.round(y2), colour);
	}

	public static void renderCustomGeometry(double cx, double cy, double spread)
	{
		// Spread pushes all four arms outward from the centre.
		double gap = CrosshairConfig.gap + spread;
		double len = CrosshairConfig.length;
		double hw = CrosshairConfig.width / 2.0;
		int c = argb();
		if (CrosshairConfig.outline)
		{
			// The outline is black at the same alpha and sticks out 1 pixel around each arm. It is
			// drawn first so the arms cover its middle.
			int o = ((int) (CrosshairConfig.alpha * 255) << 24);
			rect(cx - hw - 1, cy - gap - len - 1, cx + hw + 1, cy - gap + 1, o);
			rect(cx - hw - 1, cy + gap - 1, cx + hw + 1, cy + gap + len + 1, o);
			rect(cx - gap - len - 1, cy - hw - 1, cx - gap + 1, cy + hw + 1, o);
			rect(cx + gap - 1, cy - hw - 1, cx + gap + len + 1, cy + hw + 1, o);
		}
		// The arms, in order top, bottom, left and right, each len long, start gap away from the
		// centre.
		rect(cx - hw, cy - gap - len, cx + hw, cy - gap, c);
		rect(cx - hw, cy + gap, cx + hw, cy + gap + len, c);
		rect(cx - gap - len, cy - hw, cx - gap, cy + hw, c);
		rect(cx + gap, cy - hw, cx + gap + len, cy + hw, c);
		if (CrosshairConfig.dot) rect(cx - hw, cy - hw, cx + hw, cy + hw, c);
	}

	public static void renderHitmarkerPreview(double cx, double cy)
	{
		int c = 0xFFFFFFFF;
		// For i from 2 to 5, one 1-pixel square is placed on each diagonal, which forms an X with
		// a 2-pixel hole in the middle.
		for (int i = 2; i < 6; i++)
		{
			rect(cx - i - 1, cy - i - 1, cx - i, cy - i, c);
			rect(cx + i, cy - i - 1, cx + i + 1, cy - i, c);
			rect(cx - i - 1, cy + i, cx - i, cy + i + 1, c);
			rect(cx + i, cy + i, cx + i + 1, cy + i + 1, c);
		}
	}
}
