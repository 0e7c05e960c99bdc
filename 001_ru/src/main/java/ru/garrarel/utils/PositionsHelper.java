/*
 * Decides whether a house entity may be placed where it stands. It checks the blocks under the
 * house and any entities in its box, then tests the position against the blocked rectangles in
 * clientBlockedRects. buildBlockedRects returns a fresh list from three sources: configured
 * house-block zones for every dimension, keycard rooms widened by KEYCARD_MARGIN, and squad bases
 * in dimension 0 widened by BASE_MARGIN. Zones are loaded from and saved to config/houseblock.cfg.
 * All state sits in static lists, and nothing here assigns clientBlockedRects.
 */
package ru.garrarel.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.keycard.region.KeycardRoom;
import ru.garrarel.mods.keycard.region.KeycardRoomManager;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.SquadsServer;

public class PositionsHelper {
	
	/**
	 * Added on every side of a keycard room, e.g. room minX 100 gives rect minX -100.
	 */
	public static final int KEYCARD_MARGIN = 200;
	public static final int BASE_MARGIN = 250;
	public static final int BASE_DIMENSION = 0;

	/**
	 * loadHouseBlockConfig replaces this list rather than changing it, so anyone holding the old
	 * list keeps the old zones.
	 */
	public static ArrayList<HouseBlockZone> houseBlockZones = new ArrayList<HouseBlockZone>();

	public static ArrayList<BlockedRect> clientBlockedRects = new ArrayList<BlockedRect>();

	public static class HouseBlockZone {
		public String name;
		public int minX, minZ, maxX, maxZ;

		/**
		 * Corners may come in any order and are sorted, e.g. (10,5,-3,8) gives minX -3, minZ 5,
		 * maxX 10, maxZ 8; a null name becomes empty.
		 */
		public HouseBlockZone(String name, int x1, int z1, int x2, int z2) {
			this.name = name == null ? "" : name;
			this.minX = Math.min(x1, x2);
			this.minZ = Math.min(z1, z2);
			this.maxX = Math.max(x1, x2);
			this.maxZ = Math.max(z1, z2);
		}

		/**
		 * Both bounds are inclusive.
		 */
		public boolean isInside(int checkX, int checkZ) {
			return checkX >= minX && checkX <= maxX && checkZ >= minZ && checkZ <= maxZ;
		}
	}

	public static class BlockedRect {
		public final int dimension; // -1 = всех
		public final int minX, minZ, maxX, maxZ;

		public BlockedRect(int dimension, int minX, int minZ, int maxX, int maxZ) {
			this.dimension = dimension;
			this.minX = minX; this.minZ = minZ; this.maxX = maxX; this.maxZ = maxZ;
		}

		/**
		 * A negative dimension matches any dimension; bounds are inclusive and never sorted, so a
		 * rect with minX > maxX contains nothing.
		 */
		public boolean contains(int dim, int x, int z) {
			return (dimension < 0 || dimension == dim) && x>=minX && x<=maxX && z>=minZ && z<=maxZ;
		}
	}

	/** Проверка установки дома. */
	public static boolean checkHousePlace(EntityHouse houseObject) {
		// Starts true; any failed check sets it false.
		boolean place = true;
		int x = (int)Math.floor(houseObject.field_70165_t);
		// A plain cast truncates toward zero, unlike the floor used for x and z, and then one is
		// subtracted.
		int y = (int)houseObject.field_70163_u - 1;
		int z = (int)Math.floor(houseObject.field_70161_v);
		World world = houseObject.field_70170_p;
		// Tests a 3x3 patch at height y covering x to x-2 and z to z-2; one block equal to
		// Blocks.field_150350_a rejects the place.
		if (world.func_147439_a(x, y, z) == Blocks.field_150350_a ||
			world.func_147439_a(x-1, y, z) == Blocks.field_150350_a ||
			world.func_147439_a(x-2, y, z) == Blocks.field_150350_a ||
			world.func_147439_a(x, y, z-1) == Blocks.field_150350_a ||
			world.func_147439_a(x, y, z-2) == Blocks.field_150350_a ||
			world.func_147439_a(x-1, y, z-1) == Blocks.field_150350_a ||
			world.func_147439_a(x-2, y, z-1) == Blocks.field_150350_a ||
			world.func_147439_a(x-1, y, z-2) == Blocks.field_150350_a ||
			world.func_147439_a(x-2, y, z-2) == Blocks.field_150350_a) {
			place = false;
		}
		@SuppressWarnings("unchecked")
		List<Entity> list = world.func_72872_a(Entity.class, houseObject.func_70046_E());
		// Any entity in the house's box that is not an EntityItem rejects the place.
		if (list.stream().filter(p -> !(p instanceof EntityItem)).count() > 0) place = false;
		// The zone lookup runs only while place is still true.
		if (place && !isPlaceAllowed(world.field_73011_w.field_76574_g, x, z)) place = false;
		return place;
	}

	/** Проверка запретных зон. */
	public static boolean isPlaceAllowed(int dimension, int x, int z) {
		// An empty list allows every position; the first matching rect rejects.
		for(BlockedRect r : clientBlockedRects){
			if(r.contains(dimension, x, z)) return false;
		}
		return true;
	}

	/** Writes one zone per line in the corner form parseZone reads, with the name last. */
	public static boolean saveHouseBlockConfig() {
		File f = houseBlockFile();
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(f), java.nio.charset.StandardCharsets.UTF_8)) {
			for (HouseBlockZone z : houseBlockZones) {
				// Only normalised corners are written, so a loaded line x:0 z:0 r:5 is saved as
				// x1:-5 z1:-5 x2:5 z2:5.
				w.write("x1:" + z.minX + " z1:" + z.minZ + " x2:" + z.maxX + " z2:" + z.maxZ + " name:" + (z.name == null ? "" : z.name) + "\n");
			}
			return true;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			// The file may already be partly written when this returns.
			return false;
		}
	}

	public static ArrayList<BlockedRect> buildBlockedRects() {
		ArrayList<BlockedRect> res = new ArrayList<BlockedRect>();
		for (HouseBlockZone z : houseBlockZones) {
			// -1 makes house zones apply in every dimension.
			res.add(new BlockedRect(-1, z.minX, z.minZ, z.maxX, z.maxZ));
		}
		for (KeycardRoom r : KeycardRoomManager.getRooms()) {
			res.add(new BlockedRect(r.dimension, r.minX - KEYCARD_MARGIN, r.minZ - KEYCARD_MARGIN, r.maxX + KEYCARD_MARGIN, r.maxZ + KEYCARD_MARGIN));
		}
		for (SquadBase b : SquadsServer.bases.values()) {
			int[] rect = baseRect(b);
			// Bases always go to dimension 0, unlike keycard rooms, which keep their own
			// dimension.
			res.add(new BlockedRect(0, rect[0] - BASE_MARGIN, rect[1] - BASE_MARGIN, rect[2] + BASE_MARGIN, rect[3] + BASE_MARGIN));
		}
		return res;
	}

	public static int[] baseRect(SquadBase b) {
		// If both regions are null, the rect shrinks to the single point posX, posZ.
		AxisAlignedBB base = b.baseRegion != null ? b.baseRegion : b.anyCaptureRegion();
		if (base == null) return new int[] { b.posX, b.posZ, b.posX, b.posZ };
		// Min edges are floored and max edges ceiled so the whole box is covered, e.g. 10.5..20.2
		// gives 10..21.
		return new int[] { (int)Math.floor(base.field_72340_a), (int)Math.floor(base.field_72339_c), (int)Math.ceil(base.field_72336_d), (int)Math.ceil(base.field_72334_f) };
	}

	public static <T> T getRandom(ArrayList<T> arrays) {
		// nextInt throws on an empty list.
		return arrays.get(new Random().nextInt(arrays.size()));
	}

	private static File houseBlockFile() {
		// The path is relative to the working directory.
		return new File("config/houseblock.cfg");
	}

	/** Reads houseblock.cfg; blank lines, lines starting with # and unparsable lines are skipped. */
	public static void loadHouseBlockConfig() {
		File f = houseBlockFile();
		ArrayList<HouseBlockZone> zones = new ArrayList<HouseBlockZone>();
		if (f.exists()) {
			try {
				for (String line : java.nio.file.Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
					line = line.trim();
					if (line.isEmpty() || line.startsWith("#")) continue;
					HouseBlockZone z = parseZone(line);
					if (z != null) zones.add(z);
				}
			} catch (java.io.IOException e) {
				// readAllLines reads everything at once, so after an error no lines were parsed,
				// and the empty list below still replaces the old zones.
				e.printStackTrace();
			}
		}
		houseBlockZones = zones;
	}

	private static HouseBlockZone parseZone(String line) {
		String name = "";
		// Everything after the first "name:" is the name, spaces included, and it is cut off
		// before the tokens are parsed.
		int nameIdx = line.indexOf("name:");
		if (nameIdx >= 0) {
			name = line.substring(nameIdx + 5).trim();
			line = line.substring(0, nameIdx);
		}
		Integer x1 = null, z1 = null, x2 = null, z2 = null, x = null, z = null, r = null;
		// Unknown tokens are ignored, a bad number leaves its key null, and a repeated key takes
		// its last value.
		for (String p : line.trim().split("\\s+")) {
			try {
				if (p.startsWith("x1:")) x1 = Integer.parseInt(p.substring(3));
				else if (p.startsWith("z1:")) z1 = Integer.parseInt(p.substring(3));
				else if (p.startsWith("x2:")) x2 = Integer.parseInt(p.substring(3));
				else if (p.startsWith("z2:")) z2 = Integer.parseInt(p.substring(3));
				else if (p.startsWith("x:")) x = Integer.parseInt(p.substring(2));
				else if (p.startsWith("z:")) z = Integer.parseInt(p.substring(2));
				else if (p.startsWith("r:")) r = Integer.parseInt(p.substring(2));
			} catch (NumberFormatException ignored) {}
		}
		// The corner form wins when a line has both forms.
		if (x1 != null && z1 != null && x2 != null && z2 != null) {
			return new HouseBlockZone(name, x1, z1, x2, z2);
		}
		if (x != null && z != null && r != null) {
			// Centre and radius, e.g. x:100 z:50 r:10 gives 90..110 by 40..60.
			return new HouseBlockZone(name, x - r, z - r, x + r, z + r);
		}
		return null;
	}
}
