// Stand-in for Forge Mod Loader (FML) 1.7.10: EntityRegistry, only the members this project calls.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Loader;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.world.biome.BiomeGenBase;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records mod entity registrations and adds them to EntityList's name maps ("<modid>.<name>"),
 * so entities can be made by name; global ids go through EntityList's id mapping.
 */
public class EntityRegistry {

    public static class EntityRegistration {
        public final Object mod;
        public final String modId;
        public final Class<? extends Entity> entityClass;
        public final String entityName;
        public final int modEntityId;
        public final int trackingRange;
        public final int updateFrequency;
        public final boolean sendsVelocityUpdates;

        EntityRegistration(Object mod, Class<? extends Entity> entityClass, String entityName, int id,
                int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
            this.mod = mod;
            this.modId = Loader.modIdOf(mod);
            this.entityClass = entityClass;
            this.entityName = entityName;
            this.modEntityId = id;
            this.trackingRange = trackingRange;
            this.updateFrequency = updateFrequency;
            this.sendsVelocityUpdates = sendsVelocityUpdates;
        }

        public String getEntityName() {
            return entityName;
        }

        public int getModEntityId() {
            return modEntityId;
        }

        public Class<? extends Entity> getEntityClass() {
            return entityClass;
        }
    }

    private static final EntityRegistry INSTANCE = new EntityRegistry();

    private final Map<Class<? extends Entity>, EntityRegistration> entityClassRegistrations =
            new LinkedHashMap<Class<? extends Entity>, EntityRegistration>();
    private final BitSet availableIndicies = new BitSet(256);
    private final List<Object[]> removedSpawns = new ArrayList<Object[]>();

    private EntityRegistry() {
        // FML also clears here each id vanilla's EntityList already maps; this stub leaves them
        // set, and findGlobalUniqueEntityId skips them while searching.
        availableIndicies.set(1, 255);
    }

    public static EntityRegistry instance() {
        return INSTANCE;
    }

    public static void registerModEntity(Class<? extends Entity> entityClass, String entityName, int id, Object mod,
            int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        INSTANCE.doModEntityRegistration(entityClass, entityName, id, mod, trackingRange, updateFrequency,
                sendsVelocityUpdates);
    }

    private synchronized void doModEntityRegistration(Class<? extends Entity> entityClass, String entityName, int id,
            Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        EntityRegistration er = new EntityRegistration(mod, entityClass, entityName, id, trackingRange, updateFrequency,
                sendsVelocityUpdates);
        entityClassRegistrations.put(entityClass, er);
        String fullName = String.format("%s.%s", er.modId, entityName);
        if (!EntityList.field_75626_c.containsKey(entityClass)) {
            EntityList.field_75626_c.put(entityClass, fullName);
            EntityList.field_75625_b.put(fullName, entityClass);
        }
    }

    public static void registerGlobalEntityID(Class<? extends Entity> entityClass, String entityName, int id) {
        synchronized (INSTANCE) {
            if (EntityList.field_75626_c.containsKey(entityClass)) {
                System.out.println("[FML] The mod " + Loader.instance().activeModId() + " tried to register the entity "
                        + entityClass.getName() + " globally but it was already registered as " + entityName);
                return;
            }
            // Claimed without checking that the id is free; FML warns when a global id is already
            // taken.
            INSTANCE.availableIndicies.clear(id & 255);
            EntityList.func_75618_a(entityClass, entityName, id);
        }
    }

    public static void registerGlobalEntityID(Class<? extends Entity> entityClass, String entityName, int id,
            int backgroundEggColour, int foregroundEggColour) {
        // The egg colours are ignored; FML also adds a spawn egg entry for the id.
        registerGlobalEntityID(entityClass, entityName, id);
    }

    public static int findGlobalUniqueEntityId() {
        synchronized (INSTANCE) {
            for (int id = INSTANCE.availableIndicies.previousSetBit(254); id > 0;
                    id = INSTANCE.availableIndicies.previousSetBit(id - 1)) {
                if (EntityList.func_90035_a(id) == null) {
                    return id;
                }
                INSTANCE.availableIndicies.clear(id);
            }
            throw new RuntimeException("No more entity indicies left");
        }
    }

    /** Recorded; the stand-in spawns no mobs by itself. */
    public static void removeSpawn(Class<? extends EntityLiving> entityClass, EnumCreatureType typeOfCreature,
            BiomeGenBase... biomes) {
        synchronized (INSTANCE) {
            // FML removes the class's entries from each biome's spawn list for that creature type;
            // this stub leaves those lists unchanged.
            INSTANCE.removedSpawns.add(new Object[] {entityClass, typeOfCreature, biomes});
        }
    }

    public synchronized EntityRegistration lookupModSpawn(Class<? extends Entity> clazz, boolean keepLooking) {
        Class<?> localClazz = clazz;
        do {
            EntityRegistration er = entityClassRegistrations.get(localClazz);
            if (er != null) return er;
            localClazz = localClazz.getSuperclass();
        } while (keepLooking && localClazz != null && !Object.class.equals(localClazz));
        return null;
    }
}
