/*
 * Server-side stun registry keyed by player UUID. apply stores an expiry 5.2 s ahead, isStunned
 * reads it and deletes an expired entry as it goes, and clear drops an entry early. The concurrent
 * map allows these calls from more than one thread.
 */
package ru.garrarel.effectguns.devourer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;

public class DevourerStun {

    public static final long DURATION_MS = 5_200L;

    private static final Map<UUID, Long> STUNNED = new ConcurrentHashMap<UUID, Long>();

    public static void apply(EntityPlayer player) {
        STUNNED.put(player.func_110124_au(), System.currentTimeMillis() + DURATION_MS);
    }

    public static boolean isStunned(EntityPlayer player) {
        Long until = STUNNED.get(player.func_110124_au());
        if (until == null) return false;
        if (System.currentTimeMillis() >= until) {
            STUNNED.remove(player.func_110124_au());
            return false;
        }
        return true;
    }

    public static void clear(EntityPlayer player) {
        STUNNED.remove(player.func_110124_au());
    }
}
