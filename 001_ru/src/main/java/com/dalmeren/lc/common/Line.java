package com.dalmeren.lc.common;

/** A coloured line between two points, drawn by the lag-compensation debug view. */
public class Line
{
	/**
	 * Immutable; color is the packed int handed to the Tessellator as is.
	 */
	public final int color;
	public final double x1, y1, z1, x2, y2, z2;

	public Line(int color, double x1, double y1, double z1, double x2, double y2, double z2)
	{
		this.color = color;
		this.x1 = x1;
		this.y1 = y1;
		this.z1 = z1;
		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
	}
}
