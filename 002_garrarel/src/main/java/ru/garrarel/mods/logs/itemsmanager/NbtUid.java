/*
 * Reads and writes an item stack's random identity tag inside the stack's NBT compound, together
 * with the creating player's id and the creation time.
 */
package ru.garrarel.mods.logs.itemsmanager;

import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class NbtUid {
    private NbtUid() {}

    public static final String TAG_UID = "mk_uid";
    public static final String TAG_ORIGIN = "mk_origin";
    public static final String TAG_CREATED = "mk_created";

    /**
     * Gives a stack without a compound an empty one, so the writes in assignUid have a target.
     */
    public static void ensureTag(ItemStack s) {
        if (s.func_77978_p() == null) {
            s.func_77982_d(new NBTTagCompound());
        }
    }

    public static boolean hasUid(ItemStack s) {
        return s != null && s.func_77942_o() && s.func_77978_p().func_74764_b(TAG_UID);
    }

    /**
     * Returns null unless the stored string parses as a UUID, so an empty or malformed value
     * counts the same as no tag.
     */
    public static String getUid(ItemStack s) {
        if (!hasUid(s)) return null;
        String uid = s.func_77978_p().func_74779_i(TAG_UID);
        if (uid == null || uid.isEmpty()) return null;
        try { UUID.fromString(uid); return uid; } catch (Exception e) { return null; }
    }

    public static UUID getOrigin(ItemStack s) {
        if (s == null || !s.func_77942_o()) return null;
        if (!s.func_77978_p().func_74764_b(TAG_ORIGIN)) return null;
        try { return UUID.fromString(s.func_77978_p().func_74779_i(TAG_ORIGIN)); } catch (Exception ex) { return null; }
    }

    /**
     * Always writes a fresh random id, replacing any present one. The origin is written only for a
     * non-null player, and the time is stored as a long.
     */
    public static String assignUid(ItemStack s, java.util.UUID originPlayer, long nowMillis) {
        ensureTag(s);
        String uid = java.util.UUID.randomUUID().toString();
        s.func_77978_p().func_74778_a(TAG_UID, uid);
        if (originPlayer != null) s.func_77978_p().func_74778_a(TAG_ORIGIN, originPlayer.toString());
        s.func_77978_p().func_74772_a(TAG_CREATED, nowMillis);
        return uid;
    }
}
