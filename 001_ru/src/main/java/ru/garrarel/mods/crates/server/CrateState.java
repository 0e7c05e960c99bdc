/*
 * Holds one crate's placement, state code, two millisecond timestamps and a 54-slot inventory, and
 * converts it to and from an NBT compound. writeNBT and readNBT use the same key names, so
 * changing a key in one means changing it in the other; slotKey joins group and point index into a
 * lookup string.
 */
package ru.garrarel.mods.crates.server;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class CrateState {

    /**
     * The three state codes are saved as plain ints under the "state" key, so their numeric values
     * are part of the stored format.
     */
    public static final int STATE_CLOSED  = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_OPENED  = 2;

    public int    id;
    public String group   = "";
    public String levelId = "green";
    public int    dimension;
    public double x, y, z;
    public int    pointIndex;

    public int  state          = STATE_CLOSED;
    public long openDeadlineMs = 0;
    public long despawnAtMs    = 0;

    public ItemStack[] inventory = new ItemStack[54];

    public CrateState() {}

    public CrateState(int id, String group, String levelId, int dimension,
                      double x, double y, double z, int pointIndex) {
        this.id = id; this.group = group; this.levelId = levelId;
        this.dimension = dimension; this.x = x; this.y = y; this.z = z;
        this.pointIndex = pointIndex;
    }

    /**
     * Joins with "#": group "north" and point 3 give "north#3"; the static overload yields the
     * identical key without an instance.
     */
    public String slotKey() { return group + "#" + pointIndex; }

    public static String slotKey(String group, int pointIndex) {
        return group + "#" + pointIndex;
    }

    /**
     * Returns true only when every one of the 54 slots is null.
     */
    public boolean isInventoryEmpty() {
        for (ItemStack s : inventory) if (s != null) return false;
        return true;
    }

    public void writeNBT(NBTTagCompound nbt) {
        nbt.func_74768_a("id", id);
        nbt.func_74778_a("group", group);
        nbt.func_74778_a("level", levelId);
        nbt.func_74768_a("dim", dimension);
        nbt.func_74780_a("x", x); nbt.func_74780_a("y", y); nbt.func_74780_a("z", z);
        nbt.func_74768_a("point", pointIndex);
        nbt.func_74768_a("state", state);
        nbt.func_74772_a("openDeadline", openDeadlineMs);
        nbt.func_74772_a("despawnAt", despawnAtMs);
        // Only occupied slots are written, each tagged with its index as a byte; indexes 0 to 53
        // fit without sign problems.
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] != null) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74774_a("Slot", (byte) i);
                inventory[i].func_77955_b(tag);
                list.func_74742_a(tag);
            }
        }
        nbt.func_74782_a("inv", list);
    }

    /**
     * Starts from the no-arg constructor and overwrites every field, so the "" and "green"
     * defaults never survive a read; a missing key yields whatever the NBT getter returns for it.
     */
    public static CrateState readNBT(NBTTagCompound nbt) {
        CrateState s = new CrateState();
        s.id       = nbt.func_74762_e("id");
        s.group    = nbt.func_74779_i("group");
        s.levelId  = nbt.func_74779_i("level");
        s.dimension = nbt.func_74762_e("dim");
        s.x = nbt.func_74769_h("x"); s.y = nbt.func_74769_h("y"); s.z = nbt.func_74769_h("z");
        s.pointIndex    = nbt.func_74762_e("point");
        s.state         = nbt.func_74762_e("state");
        s.openDeadlineMs = nbt.func_74763_f("openDeadline");
        s.despawnAtMs   = nbt.func_74763_f("despawnAt");
        s.inventory = new ItemStack[54];
        NBTTagList list = nbt.func_150295_c("inv", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            // Masking with 0xFF turns the stored signed byte into 0..255, and any index of 54 or
            // more is dropped instead of written out of bounds.
            int slot = tag.func_74771_c("Slot") & 0xFF;
            if (slot < s.inventory.length)
                s.inventory[slot] = ItemStack.func_77949_a(tag);
        }
        return s;
    }
}
