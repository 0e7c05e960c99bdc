// Stand-in for Minecraft 1.7.10: NBTUtil, only the members this project calls.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

public final class NBTUtil {
    /** readGameProfileFromNBT: Name and Id; null when neither is present or the id is malformed. */
    public static GameProfile func_152459_a(NBTTagCompound tag) {
        String name = null;
        String id = null;
        if (tag.func_150297_b("Name", 8)) {
            name = tag.func_74779_i("Name");
        }
        if (tag.func_150297_b("Id", 8)) {
            id = tag.func_74779_i("Id");
        }
        // Unlike Minecraft, empty strings count as present and Properties are never read.
        if (name == null && id == null) {
            return null;
        }
        UUID uuid;
        try {
            uuid = id == null ? null : UUID.fromString(id);
        } catch (Throwable t) {
            uuid = null;
        }
        return new GameProfile(uuid, name);
    }

    public static NBTTagCompound func_152460_a(NBTTagCompound tag, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) {
            tag.func_74778_a("Name", profile.getName());
        }
        if (profile.getId() != null) {
            tag.func_74778_a("Id", profile.getId().toString());
        }
        return tag;
    }
}
