package ru.garrarel.mods.shop.server.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.minecraft.item.ItemStack;

public class RandomUnit {
	/**
	 * A shared empty unit: its name is "" and its loot is empty.
	 */
	public static final RandomUnit dummy = new RandomUnit();

	private static volatile Map<String, RandomUnit> units = new HashMap<>();

	public static RandomUnit get(String name) {
		return units.get(name);
	}

	public static void read() {
		// юниты здесь не загружаются
	}

	public static int count() {
		return units.size();
	}

	private final List<ItemStack> items = new ArrayList<>();
	private String name = "";

	public String name() {
		return name;
	}

	public ItemStack[] getLoot() {
		ItemStack[] loot = new ItemStack[items.size()];
		int i = 0;
		// Copies are returned, so callers can change or give away the stacks without affecting the
		// stored items.
		for (ItemStack is : items) loot[i++] = is.func_77946_l();
		return loot;
	}

	/**
	 * Always returns false, so no unit is parsed from the scanner.
	 */
	private boolean read(Scanner in) {
		return false;
	}
}
