/*
 * Looks up a player by UUID in a single world.
 */
package ru.garrarel.mods.voicechat.utils;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public final class WorldUtils {
    public static EntityPlayer getPlayerByUUID(World world, UUID uuid) {
        // Entries in field_73010_i that are not EntityPlayer are skipped. It returns the first
        // match or null. The uuid must not be null, since equals is called on it.
        for (Object playerObj : world.field_73010_i) {
            if (playerObj instanceof EntityPlayer) {
                EntityPlayer entityplayer = (EntityPlayer) playerObj;
                if (uuid.equals(entityplayer.func_110124_au())) {
                    return entityplayer;
                }
            }
        }
        return null;
    }

	private WorldUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
