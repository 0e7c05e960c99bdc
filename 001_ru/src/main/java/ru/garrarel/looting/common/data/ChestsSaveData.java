/*
 * Keeps a world's placed loot chests in one saved-data object that getOrCreateData finds or
 * creates and get searches by block position. The list is written out as a "chests" tag list and
 * rebuilt from it; each entry holds a float position, a name, a meta value and a respawnTime, and
 * the public list is shared by every holder of the object.
 */
package ru.garrarel.looting.common.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

import ru.garrarel.looting.common.block.BlockChest;
import ru.garrarel.looting.other.Vector3f;

/**
 * Поставленные лут-сундуки мира (данные мира "scs_loot_chests").
 */
public class ChestsSaveData extends WorldSavedData {

    public static final String NAME = "scs_loot_chests";

    public List<BlockChest.ChestOnMap> chests = new ArrayList<BlockChest.ChestOnMap>();

    public ChestsSaveData(String name) {
        super(name);
    }

    public static ChestsSaveData getOrCreateData(World world) {
        // Looks the object up in the world's storage by NAME; on a miss a fresh, empty one is
        // created and stored under the same NAME, so the next call finds that one.
        ChestsSaveData data = (ChestsSaveData) world.field_72988_C.func_75742_a(ChestsSaveData.class, NAME);
        if (data == null) {
            data = new ChestsSaveData(NAME);
            world.field_72988_C.func_75745_a(NAME, data);
        }
        return data;
    }

    public BlockChest.ChestOnMap get(int x, int y, int z) {
        // Coordinates are compared after an int cast, which truncates toward zero, so a stored
        // (10.0, 64.0, -5.7) matches block (10, 64, -5); entries with a null pos are skipped, and
        // when two entries share a block the earlier one wins.
        for (BlockChest.ChestOnMap c : chests)
            if (c.pos != null && (int) c.pos.x == x && (int) c.pos.y == y && (int) c.pos.z == z) return c;
        return null;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first keeps a second read from appending to entries already held.
        chests.clear();
        NBTTagList list = nbt.func_150295_c("chests", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            BlockChest.ChestOnMap c = new BlockChest.ChestOnMap(
                    new Vector3f(t.func_74760_g("x"), t.func_74760_g("y"), t.func_74760_g("z")),
                    t.func_74779_i("name"), t.func_74762_e("meta"));
            c.respawnTime = t.func_74763_f("respawnTime");
            chests.add(c);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (BlockChest.ChestOnMap c : chests) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74776_a("x", c.pos.x);
            t.func_74776_a("y", c.pos.y);
            t.func_74776_a("z", c.pos.z);
            t.func_74778_a("name", c.name == null ? "" : c.name);
            t.func_74768_a("meta", c.meta);
            t.func_74772_a("respawnTime", c.respawnTime);
            list.func_74742_a(t);
        }
        nbt.func_74782_a("chests", list);
    }
}
