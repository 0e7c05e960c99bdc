package ru.garrarel.mods.airdrop.nofly;

/**
 * Прямоугольная бесполётная зона (X/Z, границы включительно) в одном измерении.
 */
public class NoFlyZone {

    public final String name;
    public final int dimension;
    public final int minX, minZ, maxX, maxZ;
    /** true — зона создана аирдропом/заказом (временная), false — постоянный регион. */
    public final boolean temporary;

    public NoFlyZone(String name, int dimension, int minX, int minZ, int maxX, int maxZ, boolean temporary) {
        this.name = name;
        this.dimension = dimension;
        // Bounds are normalised, so corners may be given in any order.
        this.minX = Math.min(minX, maxX);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxZ = Math.max(minZ, maxZ);
        this.temporary = temporary;
    }

    public boolean contains(int dim, double x, double z) {
        // Inclusive block bounds reach max+1 in coordinates. For example, minX 10 and maxX 12
        // cover x from 10.0 to 13.0. Other dimensions never match.
        return dim == dimension && x >= minX && x <= maxX + 1 && z >= minZ && z <= maxZ + 1;
    }
}
