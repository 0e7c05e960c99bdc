/*
 * Holds per-GroupObject display-list ids keyed by object identity, plus the flag that transformed
 * glNewList/glEndList calls toggle.
 */
package ru.garrarel.client.glpatcher;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraftforge.client.model.obj.GroupObject;

public final class GroupObjectCache {
	public static final int UNINIT = -1;
	public static final int FAILED = 0;

	private static final Map<GroupObject, Integer> IDS = new IdentityHashMap<>();

	public static volatile boolean isListCompiling = false;

	public static int get(GroupObject o) {
		Integer v = IDS.get(o);
		// An absent entry reads as UNINIT (-1), and a stored 0 reads as FAILED.
		return (v == null) ? UNINIT : v.intValue();
	}

	public static void put(GroupObject o, int v) {
		IDS.put(o, v);
	}

	private GroupObjectCache() {}
}
