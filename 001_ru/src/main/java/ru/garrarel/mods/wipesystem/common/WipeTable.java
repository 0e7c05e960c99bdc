/*
 * Keeps the buyer's sale list in two lookup maps. For a given stack and seller name, it answers
 * whether the stack is accepted, why a sale is refused and how much it pays. deny runs its checks
 * in a fixed order. reward calls deny before multiplying units by price, so the two methods always
 * agree on refusals. The maps are never edited; new ones are built and assigned to the volatile
 * fields.
 */
package ru.garrarel.mods.wipesystem.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Таблица продажи. Карты не правятся на месте, а заменяются целиком
 * через replace()/clear().
 */
public class WipeTable {

    // meta>=0 — точное сопоставление, ключ = (itemId<<16)|unsigned16.
    private volatile Map<Long, WipeEntry> exact = Collections.emptyMap();

    // meta<0 — запись на весь предмет сразу.
    private volatile Map<Integer, WipeEntry> any = Collections.emptyMap();

    private static long key(int id, int meta) {
        // Puts the id in the high bits and the low 16 bits of meta below it, so id 5 with meta 3
        // gives 327683. Only those 16 meta bits take part in a match.
        return ((long) id << 16) | (meta & 0xFFFFL);
    }

    /** Полная замена содержимого. */
    public void replace(List<WipeEntry> entries) {
        Map<Long, WipeEntry> newExact = new HashMap<Long, WipeEntry>();
        Map<Integer, WipeEntry> newAny = new HashMap<Integer, WipeEntry>();

        if (entries != null)
            for (WipeEntry e : entries) {
                if (e == null) continue;

                // A later entry for the same id, or the same id and meta, overwrites an earlier
                // one. A null list or null entries leave the table empty.
                if (e.meta < 0) newAny.put(e.itemId, e);
                else newExact.put(key(e.itemId, e.meta), e);
            }

        // The maps are filled off to the side and only then assigned, so a lookup never sees a
        // half-filled map.
        exact = newExact;
        any = newAny;
    }

    public void clear() {
        exact = Collections.emptyMap();
        any = Collections.emptyMap();
    }

    public int size() {
        return exact.size() + any.size();
    }

    public List<WipeEntry> all() {
        // The result lists exact entries first and wildcard entries after them, each group in
        // hash-map order.
        List<WipeEntry> out = new ArrayList<WipeEntry>(size());

        out.addAll(exact.values());
        out.addAll(any.values());
        return out;
    }

    /** Запись, подходящая данной паре (id, meta) — точная важнее wildcard. */
    public WipeEntry find(int itemId, int meta) {
        WipeEntry e = exact.get(key(itemId, meta));

        // The wildcard is used only when no exact entry exists. With entries 5:3 and 5:*, meta 3
        // hits the first and meta 7 hits the second.
        return (e != null) ? e : any.get(Integer.valueOf(itemId));
    }

    public WipeEntry find(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null || stack.field_77994_a <= 0) return null;

        return find(Item.func_150891_b(stack.func_77973_b()), stack.func_77960_j());
    }

    /** Скупается ли этот предмет — грубая фильтрация без цены/условий. */
    public boolean accepts(ItemStack stack) {
        WipeEntry e = find(stack);

        // Air entries are found but refused, so they never enter the buffer. Price and flags are
        // not checked here.
        return e != null && !e.air();
    }

    /** Владелец по ключу "owner" в NBT предмета (пусто, если нет). */
    public static String ownerOf(ItemStack stack) {
        if (stack == null) return "";

        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null && tag.func_74764_b("owner")) {
            String owner = tag.func_74779_i("owner");
            // A missing key yields an empty string, which deny treats as having no owner.
            return (owner == null) ? "" : owner;
        }
        return "";
    }

    /**
     * Причина отказа продать, либо null, если продать можно.
     */
    public String deny(ItemStack stack, String playerName) {
        WipeEntry e = find(stack);
        // The lookup runs first, but emptiness is reported before anything else, so an empty stack
        // gets "Пусто" even when its item is not listed.
        if (stack == null || stack.field_77994_a <= 0) return "Пусто";
        if (e == null) return "Не скупается";
        if (e.air()) return "Продаётся только из дома";
        if (e.price <= 0) return "Цена не задана";

        if (e.onlyStack()) {
            int max = stack.func_77976_d();
            if (max <= 0) return "Цена не задана";

            // The count must be a multiple of the maximum stack size. With a maximum of 64, a
            // count of 128 passes and a count of 100 is refused.
            if (stack.field_77994_a % max != 0) return "Только полным стаком (" + max + " шт.)";
        }

        if (e.onlyOwner()) {
            String owner = ownerOf(stack);
            // A stack with no owner passes, and so does one whose owner matches the seller in any
            // letter case.
            if (!owner.isEmpty() && !owner.equalsIgnoreCase(playerName))
                return "Чужой предмет (владелец: " + owner + ")";
        }

        return null;
    }

    /** То же что deny()==null. */
    public boolean sellable(ItemStack stack, String playerName) {
        return deny(stack, playerName) == null;
    }

    /**
     * Сумма выплаты за стек (ноль, если продать нельзя). Переполнение
     * ограничивается Integer.MAX_VALUE.
     */
    public int reward(ItemStack stack, String playerName) {
        if (deny(stack, playerName) != null) return 0;

        WipeEntry e = find(stack);
        if (e == null) return 0;

        long units = stack.field_77994_a;
        if (e.onlyStack()) {
            int max = stack.func_77976_d();
            if (max <= 0) return 0;

            // Under onlystack each full stack counts as one unit. For example, 128 items with a
            // maximum of 64 at price 10 pay 2 × 10 = 20.
            units = stack.field_77994_a / max;
        }

        // Multiplying as long keeps the product from overflowing int before it is capped. A result
        // of zero or less pays nothing.
        long total = units * (long) e.price;
        if (total <= 0) return 0;

        return (int) Math.min(Integer.MAX_VALUE, total);
    }
}
