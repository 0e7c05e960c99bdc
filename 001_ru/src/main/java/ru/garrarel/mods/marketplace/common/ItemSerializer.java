package ru.garrarel.mods.marketplace.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;

/**
 * Сериализация ItemStack ⇄ строка(Base64).
 *
 * Формат blob: сжатый NBT-стрим от {@link CompressedStreamTools} с дополнительным
 * ключом {@code SCSCount}, хранящим размер стака.
 */
public final class ItemSerializer {
    private ItemSerializer() {
    }

    /** Сериализовать стак (с SCSCount) в Base64. Возвращает {@code null} если предмет битый/пустой. */
    public static String encode(ItemStack stack) {
        // Empty or negative stacks are refused here, so a blob always holds at least one item.
        if (stack == null || stack.field_77994_a <= 0) return null;
        try {
            NBTTagCompound tag = new NBTTagCompound();
            stack.func_77955_b(tag);
            // The stack size is written separately under SCSCount so the real count survives the
            // round trip even where the stack's own tag would not carry it.
            tag.func_74768_a("SCSCount", stack.field_77994_a);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            CompressedStreamTools.func_74799_a(tag, bos);
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (Throwable t) {
            System.err.println("[Marketplace] не удалось сериализовать предмет");
            t.printStackTrace();
            return null;
        }
    }

    /** Восстановить стак из Base64. Возвращает {@code null} если строка битая. */
    public static ItemStack decode(String blob) {
        if (blob == null || blob.isEmpty()) return null;
        try {
            byte[] raw = Base64.getDecoder().decode(blob);
            NBTTagCompound tag = CompressedStreamTools.func_74796_a(new ByteArrayInputStream(raw));
            if (tag == null) return null;
            ItemStack stack = ItemStack.func_77949_a(tag);
            if (stack == null) return null;
            // SCSCount overrides the count read from the stack tag only when it is positive; a
            // zero or negative value keeps the original count.
            if (tag.func_74764_b("SCSCount")) {
                int count = tag.func_74762_e("SCSCount");
                if (count > 0) stack.field_77994_a = count;
            }
            // A stack that still has no items after the override is treated as broken and dropped.
            return stack.field_77994_a > 0 ? stack : null;
        } catch (Throwable t) {
            System.err.println("[Marketplace] не удалось прочитать предмет из БД");
            t.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------
    // Вариант «тег-в-тег» для пакетов: тот же SCSCount, но без Base64.
    // ------------------------------------------------------------------

    /** Сериализовать стак в тег для пакета листинга (с SCSCount). */
    public static NBTTagCompound toNetwork(ItemStack stack) {
        if (stack == null) return null;
        NBTTagCompound tag = new NBTTagCompound();
        stack.func_77955_b(tag);
        // Unlike encode, this writes the size as it is, with no check for empty or negative
        // stacks.
        tag.func_74768_a("SCSCount", stack.field_77994_a);
        return tag;
    }

    /** Восстановить стак из тега пакета. */
    public static ItemStack fromNetwork(NBTTagCompound tag) {
        // An empty compound is treated like null and yields no stack.
        if (tag == null || tag.func_82582_d()) return null;
        ItemStack stack = ItemStack.func_77949_a(tag);
        if (stack == null) return null;
        if (tag.func_74764_b("SCSCount")) {
            int count = tag.func_74762_e("SCSCount");
            if (count > 0) stack.field_77994_a = count;
        }
        // Unlike decode, a stack with zero or fewer items is still returned here.
        return stack;
    }

    /** Нормализованное имя (БЕЗ цветовых кодов, в нижнем регистре) — для полнотекстового поиска. */
    public static String searchName(ItemStack stack) {
        if (stack == null) return "";
        try {
            String name = stack.func_82833_r();
            if (name == null) return "";
            // Color codes are stripped before lowercasing so that search matches the plain name;
            // any error gives an empty string.
            return EnumChatFormatting.func_110646_a(name).toLowerCase();
        } catch (Throwable t) {
            return "";
        }
    }

    /** Отображаемое имя (с цветами) — чтобы показывать игроку в списке лотов. */
    public static String displayName(ItemStack stack) {
        if (stack == null) return "";
        try {
            String name = stack.func_82833_r();
            return name == null ? "" : name;
        } catch (Throwable t) {
            return "";
        }
    }
}
