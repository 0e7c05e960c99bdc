// Stand-in for Minecraft 1.7.10: EntityList, only the members this project calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.entity.monster.EntityCaveSpider;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntitySquid;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

// Name/id registry of entity classes; FML's EntityRegistry adds mod entities through func_75618_a
// or the maps directly (name "modid.Name").
public class EntityList {
    public static Map field_75625_b = new HashMap();
    public static Map field_75626_c = new HashMap();
    public static Map field_75623_d = new HashMap();
    public static Map field_75624_e = new HashMap();
    public static Map field_75622_f = new HashMap();

    public static void func_75618_a(Class cls, String name, int id) {
        if (field_75625_b.containsKey(name)) {
            throw new IllegalArgumentException("ID is already registered: " + name);
        }
        field_75625_b.put(name, cls);
        field_75626_c.put(cls, name);
        // Negative ids skip the three id maps here; Minecraft stores every id.
        if (id >= 0) {
            field_75623_d.put(Integer.valueOf(id), cls);
            field_75624_e.put(cls, Integer.valueOf(id));
            field_75622_f.put(name, Integer.valueOf(id));
        }
    }

    public static Entity func_75620_a(String name, World world) {
        Class cls = (Class) field_75625_b.get(name);
        return create(cls, world);
    }

    private static Entity create(Class cls, World world) {
        if (cls == null) {
            return null;
        }
        try {
            return (Entity) cls.getConstructor(World.class).newInstance(world);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Entity func_75615_a(NBTTagCompound tag, World world) {
        // Minecraft first rewrites an old "Minecart" id from its Type tag; this stub looks the id
        // up unchanged.
        Entity entity = func_75620_a(tag.func_74779_i("id"), world);
        if (entity != null) {
            entity.func_70020_e(tag);
        } else {
            System.err.println("Skipping Entity with id " + tag.func_74779_i("id"));
        }
        return entity;
    }

    public static Entity func_75616_a(int id, World world) {
        return create(func_90035_a(id), world);
    }

    public static int func_75619_a(Entity entity) {
        Integer id = (Integer) field_75624_e.get(entity.getClass());
        return id == null ? 0 : id.intValue();
    }

    public static Class func_90035_a(int id) {
        return (Class) field_75623_d.get(Integer.valueOf(id));
    }

    public static String func_75621_b(Entity entity) {
        return (String) field_75626_c.get(entity.getClass());
    }

    public static String func_75617_a(int id) {
        Class cls = func_90035_a(id);
        return cls == null ? null : (String) field_75626_c.get(cls);
    }

    static {
        // Only these sixteen entities are registered here; Minecraft registers every vanilla
        // entity.
        func_75618_a(EntityItem.class, "Item", 1);
        func_75618_a(EntityTNTPrimed.class, "PrimedTnt", 20);
        func_75618_a(EntityCreeper.class, "Creeper", 50);
        func_75618_a(EntitySkeleton.class, "Skeleton", 51);
        func_75618_a(EntitySpider.class, "Spider", 52);
        func_75618_a(EntityZombie.class, "Zombie", 54);
        func_75618_a(EntitySlime.class, "Slime", 55);
        func_75618_a(EntityEnderman.class, "Enderman", 58);
        func_75618_a(EntityCaveSpider.class, "CaveSpider", 59);
        func_75618_a(EntityBat.class, "Bat", 65);
        func_75618_a(EntityWitch.class, "Witch", 66);
        func_75618_a(EntitySheep.class, "Sheep", 91);
        func_75618_a(EntitySquid.class, "Squid", 94);
        func_75618_a(EntityOcelot.class, "Ozelot", 98);
        func_75618_a(EntityHorse.class, "EntityHorse", 100);
        func_75618_a(EntityVillager.class, "Villager", 120);
    }
}
