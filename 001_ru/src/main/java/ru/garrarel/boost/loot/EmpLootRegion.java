package ru.garrarel.boost.loot;

/**
 * Регион ЭМИ-дропа: прямоугольник по X/Z и число дропов за удар (minDrops..maxDrops).
 */
public class EmpLootRegion {

    public final String name;
    public final int dimension;
    public final int minX, minZ, maxX, maxZ;
    public final int minDrops, maxDrops;

    public EmpLootRegion(String name, int dimension, int x1, int z1, int x2, int z2, int minDrops, int maxDrops) {
        this.name = name;
        this.dimension = dimension;
        // The corners may be given in any order, because min and max are sorted here.
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
        this.minDrops = minDrops;
        this.maxDrops = maxDrops;
    }

    /** Ширина по X в блоках (границы включительно). */
    public int getWidth() {
        // For example, corners x1 = 10 and x2 = -5 give minX -5, maxX 10 and a width of 16.
        return maxX - minX + 1;
    }

    /** Глубина по Z в блоках (границы включительно). */
    public int getDepth() {
        return maxZ - minZ + 1;
    }
}
