package ru.garrarel;

import cpw.mods.fml.common.registry.EntityRegistry;

import java.io.File;

import net.minecraft.entity.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shared holders of the main mod: its logger, the folder for client settings files, the MCHeli
 * aircraft class (null when MCHeli is absent) and the entity registration helpers.
 */
public class SCS {

    public static Logger logger = LogManager.getLogger("SCS");

    /**
     * Relative default; preInit replaces it with the folder under the mod config directory.
     */
    public static File directory = new File("SCS");

    public static Class<?> MCH_EntityAircraft;

    private static int nextEntityId = 0;

    /**
     * Each entity gets the next free mod entity id; the number passed in is its update frequency.
     */
    public static void registerEntity(Class<? extends Entity> entityClass, String name, int updateFrequency, Object mod) {
        // Ids start at 0 and grow with each call, so registration order fixes each entity's id and
        // must be the same on client and server. Tracking range is 80, velocity updates on.
        EntityRegistry.registerModEntity(entityClass, name, nextEntityId++, mod, 80, updateFrequency, true);
    }

    public static void registerEntityWithEgg(Class<? extends Entity> entityClass, String name, int updateFrequency, int eggColor1, int eggColor2, Object mod) {
        // Also takes a global entity id so the entity gets a spawn egg in the two colours.
        EntityRegistry.registerGlobalEntityID(entityClass, name, EntityRegistry.findGlobalUniqueEntityId(), eggColor1, eggColor2);
        registerEntity(entityClass, name, updateFrequency, mod);
    }
}
