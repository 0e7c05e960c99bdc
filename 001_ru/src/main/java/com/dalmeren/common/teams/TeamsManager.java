/*
 * Holds two static switches, both true by default.
 */
package com.dalmeren.common.teams;

/** Server-wide gun rules. */
public class TeamsManager
{
	public static boolean canBreakGlass = true;
	public static boolean explosions = true;
}
