package ru.garrarel.mods.customrepair.condition;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Состояние вещи в промилле (0..1000), хранится в NBT под ключом TAG.
 * Отсутствие ключа означает целую вещь (MAX).
 */
public class ItemCondition {

    public static final String TAG = "SCSCond";
    public static final int MAX = 1000;

    private ItemCondition() {}

    /** Состояние в промилле: MAX — целая вещь, 0 — полностью изношена. */
    public static int get(ItemStack stack) {
        if (stack != null && stack.func_77942_o()) {
            NBTTagCompound nbt = stack.func_77978_p();
            // A tag compound without this key still means an intact item.
            if (!nbt.func_74764_b(TAG)) return MAX;
            return clamp(nbt.func_74765_d(TAG), 0, MAX);
        }
        return MAX;
    }

    /** Записывает состояние; для целой вещи ключ из NBT удаляется. */
    public static void set(ItemStack stack, int permille) {
        if (stack == null) return;
        int value = clamp(permille, 0, MAX);
        // An intact state is kept as the absence of the key. get() and isWorn() then give the same
        // answer whether the key was removed or never written.
        if (value >= MAX) {
            if (stack.func_77942_o()) {
                stack.func_77978_p().func_82580_o(TAG);
            }
            return;
        }
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        // Stored as a short; the clamped range 0..1000 always fits.
        stack.func_77978_p().func_74777_a(TAG, (short) value);
    }

    /** Изношена ли вещь хоть немного? */
    public static boolean isWorn(ItemStack stack) {
        return get(stack) < MAX;
    }

    /** 0..100 — состояние в процентах. */
    public static int getPercent(ItemStack stack) {
        // Rounded to the nearest percent. At 995‰ this shows 100% while isWorn() is already true.
        return (int) Math.round(get(stack) / 10.0);
    }

    /**
     * Сколько прочности потеряно безвозвратно: cap * (1000 - состояние) / 1000,
     * с округлением вниз. Вся прочность теряется только при нулевом состоянии.
     */
    public static int lostDurability(ItemStack stack) {
        if (stack == null) return 0;
        int cap = stack.func_77958_k();
        if (cap <= 0) return 0;
        int pm = get(stack);
        if (pm >= MAX) return 0;          // целая вещь
        // The multiply is done in long so large caps cannot overflow int. Example: cap 250 and
        // state 730‰ give 250*270/1000 = 67 lost.
        int lost = (int) (((long) cap * (MAX - pm)) / MAX);
        // The upper bound cap-1 leaves at least one point of durability unless the state is
        // exactly 0.
        return clamp(lost, 0, pm <= 0 ? cap : cap - 1);
    }

    /** Доступная прочность: cap − lost. */
    public static int usableDurability(ItemStack stack) {
        if (stack == null) return 0;
        int cap = stack.func_77958_k();
        if (cap <= 0) return 0;
        return cap - lostDurability(stack);
    }

    /**
     * Поднимает урон вещи до безвозвратно потерянной прочности, если он ниже.
     * true — если урон изменён.
     */
    public static boolean clampDamage(ItemStack stack) {
        if (stack == null) return false;
        int cap = stack.func_77958_k();
        if (cap <= 0) return false;
        int lost = lostDurability(stack);
        if (lost <= 0) return false;
        // Damage is only ever raised here. Damage already at or above `lost` is left as it is.
        if (stack.func_77960_j() < lost) {
            stack.func_77964_b(lost);
            return true;
        }
        return false;
    }

    /**
     * Снижает состояние вещи при ремонте.
     *   restored      — сколько прочности восстановил ремонт;
     *   wearPercent   — процент износа за ремонт;
     *   floorPermille — минимум, ниже которого состояние не опускается.
     *
     * Возвращает, на сколько промилле снизилось состояние.
     */
    public static int applyWear(ItemStack stack, int restored, double wearPercent,
                                int floorPermille) {
        if (stack == null || restored <= 0) return 0;
        if (wearPercent <= 0) return 0;
        int usable = usableDurability(stack);
        if (usable <= 0) return 0;
        int floor = clamp(floorPermille, 0, MAX);
        int pm = get(stack);
        if (pm <= floor) return 0;            // уже на пределе

        // доля восстановленной прочности от доступной
        double share = Math.min(1.0, (double) restored / usable);

        // износ в промилле: доля * процент износа
        int burn = (int) Math.round(share * MAX * (wearPercent / 100.0));

        // A minimum of 1‰ makes even a tiny repair wear the item.
        if (burn <= 0) burn = 1;              // хотя бы единица износа
        int next = Math.max(floor, pm - burn);
        set(stack, next);
        // This is the real drop. It is smaller than `burn` when the floor stops it.
        return pm - next;
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
