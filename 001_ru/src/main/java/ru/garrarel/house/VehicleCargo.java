/*
 * Holds a snapshot of a vehicle's cargo, slot count and fuel, built either from stored vehicle NBT
 * or from a live driveable entity. It round-trips through its own NBT layout of name, slots, fuel
 * and an items list. Both builders keep at most 54 non-null stacks and skip empty slots.
 */
package ru.garrarel.house;

import com.dalmeren.common.driveables.DriveableData;
import com.dalmeren.common.driveables.DriveableType;
import com.dalmeren.common.driveables.EntityDriveable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class VehicleCargo {

    /**
     * Stored keys are scanned up to index 63 whatever the gaps, so missing "Cargo N" entries do
     * not end the scan.
     */
    private static final int MAX_CARGO_SCAN = 64;
    private static final int MAX_ITEMS = 54;

    public final String name;
    public final int slots;
    public final int fuel;
    public final List<ItemStack> items;

    public VehicleCargo(String name, int slots, int fuel, List<ItemStack> items) {
        // A null name becomes empty, so write never stores a null string.
        this.name = name != null ? name : "";
        this.slots = slots;
        this.fuel = fuel;
        this.items = items;
    }

    /** Груз из сохранённого NBT: ключи «Cargo N» начиная с нуля, плюс Type/FuelInTank. */
    public static VehicleCargo fromStoredNBT(NBTTagCompound li) {
        List<ItemStack> list = new ArrayList<ItemStack>();

        for (int cargo = 0; cargo < MAX_CARGO_SCAN && list.size() < MAX_ITEMS; cargo++) {
            String key = "Cargo " + cargo;
            if (li.func_74764_b(key)) {
                ItemStack stack = ItemStack.func_77949_a(li.func_74775_l(key));
                if (stack != null) {
                    list.add(stack);
                }
            }
        }

        // Slot count comes from the vehicle type's cargo slots; with no type or an unknown one it
        // falls back to the number of stacks found.
        int slots = slotsOfType(li.func_74779_i("Type"), list.size());
        return new VehicleCargo(li.func_74779_i("kek"), slots, li.func_74762_e("FuelInTank"), list);
    }

    public static VehicleCargo fromEntity(EntityDriveable vehicle, String nbtName) {
        List<ItemStack> list = new ArrayList<ItemStack>();
        int slots = 0;
        int fuel = 0;
        DriveableData data = vehicle.getDriveableData();
        if (data != null) {
            int from = data.getCargoInventoryStart();
            int to = data.getFuelSlot();
            // Cargo slots are the index range [cargo start, fuel slot). For example, start 10 and
            // fuel slot 30 give 20 slots, and a reversed range clamps to 0.
            slots = Math.max(0, to - from);
            for (int i = from; i < to && list.size() < MAX_ITEMS; i++) {
                ItemStack stack = data.func_70301_a(i);
                if (stack != null) {
                    list.add(stack);
                }
            }
            // Fuel is truncated to an int.
            fuel = (int) data.fuelInTank;
        }

        return new VehicleCargo(nbtName, slots, fuel, list);
    }

    private static int slotsOfType(String typeId, int fallback) {
        if (typeId == null || typeId.isEmpty()) {
            return fallback;
        }
        DriveableType dType = DriveableType.getDriveable(typeId);
        return dType == null ? fallback : dType.numCargoSlots;
    }

    public NBTTagCompound write() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("name", this.name);
        tag.func_74768_a("slots", this.slots);
        tag.func_74768_a("fuel", this.fuel);
        NBTTagList li = new NBTTagList();
        for (ItemStack stack : this.items) {
            // Each stack is stored as its own compound, in list order.
            li.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
        }
        tag.func_74782_a("items", li);
        return tag;
    }

    public static VehicleCargo read(NBTTagCompound tag) {
        List<ItemStack> items = new ArrayList<ItemStack>();
        // Type 10 asks for a list of compounds, matching what write stores.
        NBTTagList li = tag.func_150295_c("items", 10);
        for (int i = 0; i < li.func_74745_c(); i++) {
            ItemStack stack = ItemStack.func_77949_a(li.func_150305_b(i));
            if (stack != null) {
                items.add(stack);
            }
        }
        return new VehicleCargo(
            tag.func_74779_i("name"),
            tag.func_74762_e("slots"),
            tag.func_74762_e("fuel"),
            items
        );
    }
}
