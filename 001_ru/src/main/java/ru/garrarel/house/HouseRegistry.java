package ru.garrarel.house;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Persistent registry of player houses via WorldSavedData.
 */
public class HouseRegistry extends WorldSavedData {

    private static final String DATA_NAME = "scs_house_registry";

    // owner (в нижнем регистре) → список домов
    private final ConcurrentHashMap<String, List<HouseEntry>> houses = new ConcurrentHashMap<>();
    // owner → позиция ГЛАВНОГО дома; ключ отсутствует = первый в списке.
    private final ConcurrentHashMap<String, String> primary = new ConcurrentHashMap<>();

    /**
     * Set by load() at server start and cleared by reset(); get() returns null before that.
     */
    private static HouseRegistry instance;

    /**
     * Snapshot of a house at register time; fields are final, so any change is made by replacing
     * the entry.
     */
    public static class HouseEntry {
        public final String owner;
        public final double x, y, z;
        public final int dimension;
        public final long expireTime;
        /** Собственное имя дома (метка). */
        public final String label;
        /** Индекс цвета метки (0..7, {@link HouseLabels}). */
        public final int labelColor;

        public HouseEntry(String owner, double x, double y, double z, int dimension, long expireTime,
                          String label, int labelColor) {
            this.owner = owner;
            this.x = x;
            this.y = y;
            this.z = z;
            this.dimension = dimension;
            this.expireTime = expireTime;
            // Null label is stored as "" so the NBT writer never has to handle null.
            this.label = label != null ? label : "";
            this.labelColor = labelColor;
        }
    }

    /** Constructor with the default registry data name. */
    public HouseRegistry() {
        super(DATA_NAME);
    }

    /** Constructor with name. */
    public HouseRegistry(String name) {
        super(name);
    }

    /** Current registry instance, or null if none is loaded. */
    public static HouseRegistry get() {
        // Can return null; callers in HouseCommand check for it before use.
        if (instance != null) return instance;
        return null;
    }

    /**
     * Loads the registry from the world's saved data (creating it on the first start), makes it
     * the current instance and drops expired entries.
     */
    public static HouseRegistry load(World world) {
        HouseRegistry reg = (HouseRegistry) world.field_72988_C.func_75742_a(HouseRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new HouseRegistry(DATA_NAME);
            world.field_72988_C.func_75745_a(DATA_NAME, reg);
        }
        instance = reg;
        reg.cleanupExpired();
        return reg;
    }

    /** Reset instance. */
    public static void reset() {
        instance = null;
    }

    /** Register or refresh a house entry. */
    public void register(EntityHouse house) {
        if (house == null || house.owner == null) {
            return;
        }
        // Keys are lowercased so "Bob" and "bob" share one house list; the entry keeps the
        // original spelling.
        String key = house.owner.toLowerCase();
        // A house with no world is recorded in dimension 0.
        int dim = house.field_70170_p != null ? house.field_70170_p.field_73011_w.field_76574_g : 0;
        HouseEntry entry = new HouseEntry(house.owner, house.field_70165_t, house.field_70163_u, house.field_70161_v, dim, house.time,
                house.label, house.labelColor);

        // The get-then-put is not atomic; two threads registering a new owner at once could each
        // create a list and one would be lost.
        List<HouseEntry> list = houses.get(key);
        if (list == null) {
            list = new ArrayList<HouseEntry>();
            houses.put(key, list);
        }
        // Уникальность по позиции (у владельца может быть много домов)
        list.removeIf(e -> isSamePosition(e, entry));
        list.add(entry);

        // Первый дом владельца → сразу главный
        if (!primary.containsKey(key)) {
            // Only the first house becomes primary; later houses never take over unless set with
            // setPrimary.
            primary.put(key, posKey(entry.x, entry.y, entry.z));
        }
        this.func_76185_a();
    }

    /** Remove a house entry. */
    public void unregister(EntityHouse house) {
        if (house == null || house.owner == null) {
            return;
        }
        String key = house.owner.toLowerCase();
        List<HouseEntry> list = houses.get(key);
        if (list == null) {
            return;
        }
        // Matches by position only, so the entry is removed even if its expiry or label differ
        // from the entity.
        list.removeIf(e -> isSamePosition(e, house.field_70165_t, house.field_70163_u, house.field_70161_v));
        if (list.isEmpty()) {
            houses.remove(key);
        }
        fixPrimary(key);          // убрали дом → пересажать главный, если был он
        this.func_76185_a();
    }

    /** Ключ позиции "floor x,y,z" — стабилен для primary-ссылки на дом владельца. */
    private static String posKey(double x, double y, double z) {
        // Floor, not truncation, so -0.5 maps to -1 and 0.5 maps to 0; primary lookups use this
        // string, not the 1-block tolerance.
        return ((int) Math.floor(x)) + "," + ((int) Math.floor(y)) + "," + ((int) Math.floor(z));
    }

    /** Убедиться, что у владельца есть главный; если его прежний исчез — взять первый. */
    private void fixPrimary(String key) {
        List<HouseEntry> list = houses.get(key);
        if (list == null || list.isEmpty()) {
            primary.remove(key);
            return;
        }
        String cur = primary.get(key);
        if (cur != null) {
            for (HouseEntry e : list) {
                if (posKey(e.x, e.y, e.z).equals(cur)) return;
            }
        }
        // Falls back to the first entry, which is the oldest surviving one since add appends.
        HouseEntry first = list.get(0);
        primary.put(key, posKey(first.x, first.y, first.z));
    }

    // ── primary-house API ───────────────

    /**
     * Назначить дом (по позиции) главным.
     * @return true если дом этого владельца найден и назначен
     */
    public boolean setPrimary(String ownerName, double x, double y, double z) {
        if (ownerName == null) return false;
        String key = ownerName.toLowerCase();
        List<HouseEntry> list = houses.get(key);
        if (list == null) return false;
        for (HouseEntry e : list) {
            if (isSamePosition(e, x, y, z)) {
                // Stores the entry's own key rather than one built from the given coordinates, so
                // a nearby point still matches fixPrimary later.
                primary.put(key, posKey(e.x, e.y, e.z));
                this.func_76185_a();
                return true;
            }
        }
        return false;
    }

    /** true если указанный дом является главным у владельца. */
    public boolean isPrimary(String ownerName, double x, double y, double z) {
        HouseEntry p = getPrimary(ownerName);
        return p != null && isSamePosition(p, x, y, z);
    }

    /** Главный дом владельца (первый, если явно не назначен) или null если домов нет. */
    public HouseEntry getPrimary(String ownerName) {
        if (ownerName == null) return null;
        String key = ownerName.toLowerCase();
        List<HouseEntry> list = houses.get(key);
        if (list == null || list.isEmpty()) return null;
        // Repairs a stale primary first, so the loop below normally finds a match.
        fixPrimary(key);
        String cur = primary.get(key);
        for (HouseEntry e : list) {
            if (posKey(e.x, e.y, e.z).equals(cur)) return e;
        }
        return list.get(0);
    }

    /** Update a house entry (e.g., when expireTime changes). */
    public void update(EntityHouse house) {
        register(house);
    }

    /** Все дома владельца. Пустой список если нет. */
    public List<HouseEntry> getByOwner(String ownerName) {
        if (ownerName == null) return new ArrayList<HouseEntry>();
        List<HouseEntry> list = houses.get(ownerName.toLowerCase());
        if (list == null) return new ArrayList<HouseEntry>();
        // Returns a copy; changes to it do not affect the registry.
        return new ArrayList<HouseEntry>(list);
    }

    /** Get all registered houses as a list. */
    public List<HouseEntry> getAll() {
        List<HouseEntry> all = new ArrayList<HouseEntry>();
        for (List<HouseEntry> list : houses.values()) {
            all.addAll(list);
        }
        return all;
    }

    /** Clean up expired houses. */
    public void cleanupExpired() {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (String key : new ArrayList<String>(houses.keySet())) {
            List<HouseEntry> list = houses.get(key);
            if (list == null) continue;
            int before = list.size();
            // expireTime 0 or less means no expiry and is never removed.
            list.removeIf(e -> e.expireTime > 0 && e.expireTime <= now);
            if (list.size() != before) changed = true;
            if (list.isEmpty()) houses.remove(key);
            // Runs after the empty check, so an emptied owner also loses its primary entry.
            if (list.size() != before) fixPrimary(key);
        }
        if (changed) this.func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // primary is cleared further down, after the houses are rebuilt.
        houses.clear();
        // Плоский список записей: группировка по owner
        NBTTagList list = nbt.func_150295_c("houses", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            String owner = tag.func_74779_i("owner");
            double x = tag.func_74769_h("x");
            double y = tag.func_74769_h("y");
            double z = tag.func_74769_h("z");
            int dim = tag.func_74762_e("dim");
            long expire = tag.func_74763_f("expire");
            // Метка дома; при отсутствии в сейве — "" / 0.
            String label = tag.func_74779_i("label");
            int labelColor = tag.func_74762_e("labelColor");

            // Expired houses are dropped on load and are gone on the next save.
            if (expire > 0 && expire <= System.currentTimeMillis()) {
                continue;
            }

            HouseEntry e = new HouseEntry(owner, x, y, z, dim, expire, label, labelColor);
            // Same lowercase grouping as register, so loaded and new entries share keys.
            String key = owner.toLowerCase();
            List<HouseEntry> entryList = houses.get(key);
            if (entryList == null) {
                entryList = new ArrayList<HouseEntry>();
                houses.put(key, entryList);
            }
            entryList.add(e);
        }
        // primary-ссылки; отсутствующие или устаревшие исправляет fixPrimary
        primary.clear();
        NBTTagList pl = nbt.func_150295_c("primary", 10);
        for (int i = 0; i < pl.func_74745_c(); i++) {
            NBTTagCompound tag = pl.func_150305_b(i);
            // Primary keys are stored already lowercased, so they are used as they are.
            primary.put(tag.func_74779_i("owner"), tag.func_74779_i("pos"));
        }
        for (String key : new ArrayList<String>(houses.keySet())) {
            // Runs after both maps are filled, so primaries pointing at dropped houses are reset
            // to the first entry.
            fixPrimary(key);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (List<HouseEntry> entries : houses.values()) {
            for (HouseEntry e : entries) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74778_a("owner", e.owner);
                tag.func_74780_a("x", e.x);
                tag.func_74780_a("y", e.y);
                tag.func_74780_a("z", e.z);
                tag.func_74768_a("dim", e.dimension);
                tag.func_74772_a("expire", e.expireTime);
                // Метка дома
                tag.func_74778_a("label", e.label != null ? e.label : "");
                tag.func_74768_a("labelColor", e.labelColor);
                list.func_74742_a(tag);
            }
        }
        nbt.func_74782_a("houses", list);
        NBTTagList pl = new NBTTagList();
        for (Map.Entry<String, String> e : primary.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("owner", e.getKey());
            tag.func_74778_a("pos", e.getValue());
            pl.func_74742_a(tag);
        }
        nbt.func_74782_a("primary", pl);
    }

    private boolean isSamePosition(HouseEntry a, HouseEntry b) {
        // Within 1 block on each axis counts as the same house, so two houses closer than that
        // cannot both be kept for one owner.
        return Math.abs(a.x - b.x) < 1.0 && Math.abs(a.y - b.y) < 1.0 && Math.abs(a.z - b.z) < 1.0;
    }

    private boolean isSamePosition(HouseEntry a, double x, double y, double z) {
        return Math.abs(a.x - x) < 1.0 && Math.abs(a.y - y) < 1.0 && Math.abs(a.z - z) < 1.0;
    }
}
