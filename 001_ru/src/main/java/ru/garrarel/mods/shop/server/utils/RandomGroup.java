package ru.garrarel.mods.shop.server.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.garrarel.mods.shop.common.CaseRarity;

public class RandomGroup {
	public static volatile Map<String, RandomGroup> groups = new LinkedHashMap<>();

	private final Random rng = new Random();

	/** Стоимость открытия и число юнитов за одно открытие. */
	public int cost, count = 1;
	public float total;
	public String name;

	/** Отображаемое название кейса; если пусто — используется name. */
	public String title;

	/** Подпись под заголовком кейса. */
	public String description = "";

	/** Скрытый кейс. */
	public boolean hidden = false;

	/** id предмета-кристалла для покупки кейса за кристаллы. -1 — покупка за них не разрешена. */
	public int buyItem = -1;
	/** Цена покупки в кристаллах. <=0 — покупка за кристаллы не разрешена. */
	public int buyPrice = 0;

	/** Продают ли этот кейс за кристаллы. */
	public boolean crystalsAllowed() { return buyItem > 0 && buyPrice > 0; }

	/** Отображаемые имена юнитов по имени юнита (могут содержать цветовые коды). */
	public final Map<String, String> setUnits = new HashMap<String, String>();

	/**
	 * Reads config/shop/cases.cfg (next to the world): blocks "case NAME", then the lines "cost N",
	 * "count N", "title TEXT", "description TEXT", "hidden true|false", "buyItem ID",
	 * "buyPrice N" and one "unit UNIT WEIGHT [RARE DISPLAY NAME]" per drop (a display name marks the
	 * unit rare: it is announced), closed by "end". Units come from RandomUnit (read first).
	 */
	public static void read() throws IOException {
		Map<String, RandomGroup> loaded = new LinkedHashMap<>();
		File file = MinecraftServer.func_71276_C().func_71209_f("config/shop/cases.cfg");
		if (file.isFile()) {
			try (Scanner in = new Scanner(file, "UTF-8")) {
				RandomGroup g = null;
				while (in.hasNextLine()) {
					String line = in.nextLine().trim();
					if (line.isEmpty() || line.startsWith("#")) continue;
					String[] kv = line.split("\\s+", 2);
					String value = kv.length > 1 ? kv[1] : "";
					if (g == null) {
						if (kv[0].equals("case")) {
							g = new RandomGroup();
							g.name = value;
						}
						continue;
					}
					switch (kv[0]) {
						case "end":
							if (!g.units.isEmpty()) loaded.put(g.name, g);
							g = null;
							break;
						case "cost": g.cost = Integer.parseInt(value); break;
						case "count": g.count = Integer.parseInt(value); break;
						case "title": g.title = value; break;
						case "description": g.description = value; break;
						case "hidden": g.hidden = Boolean.parseBoolean(value); break;
						case "buyItem": g.buyItem = Integer.parseInt(value); break;
						case "buyPrice": g.buyPrice = Integer.parseInt(value); break;
						case "unit": {
							String[] u = value.split("\\s+", 3);
							RandomUnit unit = RandomUnit.get(u[0]);
							if (unit == null) {
								System.out.println("[Shop] cases.cfg: unknown unit " + u[0] + " in case " + g.name);
								break;
							}
							g.total += Float.parseFloat(u[1]);
							g.units.add(new Entry(unit, g.total));
							if (u.length > 2) g.setUnits.put(u[0], u[2]);
							break;
						}
						default:
							System.out.println("[Shop] cases.cfg: unknown key " + kv[0] + " in case " + g.name);
					}
				}
			}
		}
		groups = loaded;
	}

	private final List<Entry> units = new ArrayList<>();

	private static class Entry {
		private final RandomUnit unit;
		private final float chance;

		private Entry(RandomUnit unit, float chance) {
			this.unit = unit;
			this.chance = chance;
		}
	}

	/** Результат одного открытия кейса: предметы + имена юнитов. Имена нужны CaseReelBuilder'у,
	 *  чтобы найти в пуле строку выпавшего юнита. */
	public static class Drop {
		public final List<ItemStack> items;
		public final List<String> unitNames;
		public Drop(List<ItemStack> items, List<String> unitNames) {
			this.items = items;
			this.unitNames = unitNames;
		}
	}

	/** Одна строка видимого пула — юнит с нормализованным (0-100%) шансом.
	 *  Дедуплицировано по имени юнита. Передаётся в PacketCaseRoulette. */
	public static class PoolUnit {
		public final String unit;
		public final String display;
		public final ItemStack icon;
		public final int stackCount;
		public final int color;
		public float chance; // 0..100, нормализован
		PoolUnit(String unit, String display, ItemStack icon, int stackCount, int color, float chance) {
			this.unit = unit; this.display = display; this.icon = icon;
			this.stackCount = stackCount; this.color = color; this.chance = chance;
		}
	}

	/** Видимый пул для текущего кейса — все entry группы с нормализованным шансом.
	 *  Если юнит встречается несколько раз — шансы суммируются, а строка одна. */
	public List<PoolUnit> getVisualPool() {
		LinkedHashMap<String, PoolUnit> byUnit = new LinkedHashMap<String, PoolUnit>();
		float prev = 0;
		for (Entry e : units) {
			// Entry.chance holds cumulative bounds in ascending order, so each entry's own weight
			// is the difference from the previous bound. For bounds 10, 30 and a total of 30, the
			// weights are 10 and 20, or 33.3% and 66.7%.
			float raw = e.chance - prev;
			prev = e.chance;
			if (raw <= 0) continue; // Entry может быть нулевым весом — пропускаем
			// When total is 0 or less, the raw weight is used as is rather than as a percentage.
			float percent = total > 0 ? (raw / total * 100F) : raw;
			PoolUnit existing = byUnit.get(e.unit.name());
			if (existing != null) {
				existing.chance += percent;
			} else {
				ItemStack[] loot = e.unit.getLoot();
				// Units with no loot produce no row. Their later duplicates also miss this branch,
				// because nothing was stored for them in byUnit.
				if (loot.length == 0) continue;
				String display = setUnits.get(e.unit.name());
				int color = CaseRarity.colorFromCodes(display);
				// Пустое имя — берём имя предмета, чтобы строка не была пустой.
				if (display == null || display.isEmpty()) {
					display = loot[0].func_82833_r();
				}
				PoolUnit pu = new PoolUnit(e.unit.name(), display, loot[0], loot.length, color, percent);
				byUnit.put(e.unit.name(), pu);
			}
		}
		return new ArrayList<>(byUnit.values());
	}

	public List<ItemStack> getRandomLoot() {
		return getRandomDrop().items;
	}

	/** Полный дроп со списком сработавших юнитов. Нужно для CaseReelBuilder,
	 *  чтобы построить полосу, приз которой соответствует конкретно выпавшему юниту. */
	public Drop getRandomDrop() {
		RandomUnit[] tmp = new RandomUnit[count];
		// The index only advances when r falls within some bound. If r exceeds the last bound,
		// that pass repeats, and with no entries the loop never ends.
		for (int i = 0; i < count; ) {
			// nextFloat is in [0,1), so r lies in [0,total). The first entry whose cumulative
			// bound is at least r wins.
			float r = rng.nextFloat() * total;
			for (Entry e : units) {
				if (r <= e.chance) { tmp[i++] = e.unit; break; }
			}
		}
		ArrayList<ItemStack> list = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		for (RandomUnit u : tmp) {
			Collections.addAll(list, u.getLoot());
			names.add(u.name());
		}
		return new Drop(list, names);
	}
}
