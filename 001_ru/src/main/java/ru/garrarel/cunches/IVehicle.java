package ru.garrarel.cunches;

import net.minecraft.entity.Entity;

/**
 * Техника (машины, вертолёты), которую можно хранить в доме/гараже базы и наказывать в бесполётной зоне.
 */
public interface IVehicle {

    /** Сущность самой техники. */
    Entity entity();

    /**
     * Whether this vehicle entity still exists in the world.
     */
    boolean isAlive();

    boolean hasDriver();

    /** Название техники для списка гаража базы. */
    String vehName();
}
