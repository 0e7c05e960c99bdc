/*
 * Holds side flags, and isLocal reports true only when Minecraft declares a field named "timer",
 * returning false on any Throwable.
 */
package ru.garrarel.utils;

import net.minecraft.client.Minecraft;

public class SidedProtection {
	public static final boolean CLIENT = true;
	public static final boolean SERVER = false;

	public static final boolean LOGS = false;

	public static boolean isLocal() {
		try{
			Minecraft.class.getDeclaredField("timer");
			return true;
		}
		catch(Throwable ex){
			return false;
		}
	}
}
