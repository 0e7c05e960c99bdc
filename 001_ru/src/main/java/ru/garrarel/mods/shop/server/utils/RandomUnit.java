package ru.garrarel.mods.shop.server.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

public class RandomUnit {
	/**
	 * A shared empty unit: its name is "" and its loot is empty.
	 */
	public static final RandomUnit dummy = new RandomUnit();

	private static volatile Map<String, RandomUnit> units = new HashMap<>();

	public static RandomUnit get(String name) {
		return units.get(name);
	}

	/**
	 * Reads config/shop/units.cfg (next to the world): blocks "unit NAME", then one item per line
	 * "ITEM [COUNT [DAMAGE]]" (ITEM a registry name or a numeric id), closed by "end". Lines starting
	 * with # are skipped. A missing file leaves no units.
	 */
	public static void read() throws IOException {
		Map<String, RandomUnit> loaded = new HashMap<>();
		File file = MinecraftServer.func_71276_C().func_71209_f("config/shop/units.cfg");
		if (file.isFile()) {
			try (Scanner in = new Scanner(file, "UTF-8")) {
				while (true) {
					RandomUnit unit = new RandomUnit();
					if (!unit.read(in)) break;
					loaded.put(unit.name, unit);
				}
			}
		}
		units = loaded;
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
	 * Reads the next "unit NAME ... end" block; false when the scanner holds no more units.
	 */
	private boolean read(Scanner in) {
		while (in.hasNextLine()) {
			String line = in.nextLine().trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (name.isEmpty()) {
				if (line.startsWith("unit ")) name = line.substring(5).trim();
				continue;
			}
			if (line.equals("end")) return true;
			String[] parts = line.split("\\s+");
			Item item = parts[0].matches("\\d+") ? Item.func_150899_d(Integer.parseInt(parts[0]))
					: (Item) Item.field_150901_e.func_82594_a(parts[0]);
			if (item == null) {
				System.out.println("[Shop] units.cfg: unknown item " + parts[0] + " in unit " + name);
				continue;
			}
			int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
			int damage = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
			items.add(new ItemStack(item, count, damage));
		}
		return !name.isEmpty();
	}
}
