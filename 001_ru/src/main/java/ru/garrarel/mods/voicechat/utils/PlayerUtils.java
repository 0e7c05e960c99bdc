/*
 * Server-side and entity helpers for finding a player by UUID and for building position vectors.
 */
package ru.garrarel.mods.voicechat.utils;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Vec3;

public final class PlayerUtils {
    /**
     * Set when the class is initialized and replaced on every getPlayerByUUID call.
     */
    static MinecraftServer server = MinecraftServer.func_71276_C();
    
    public static EntityPlayerMP getPlayerByUUID(UUID uuid) {
        server = MinecraftServer.func_71276_C();
        // Scans the list in field_72404_b in order and returns the first player whose
        // func_110124_au equals uuid, or null if none matches.
        for (EntityPlayerMP player : (List<EntityPlayerMP>)server.func_71203_ab().field_72404_b) {
            if (player.func_110124_au().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public static Vec3 getPositionVector(Entity entity) {
        return Vec3.func_72443_a((double)entity.field_70165_t, (double)entity.field_70163_u, (double)entity.field_70161_v);
    }
    /**
     * Each axis is a linear interpolation: with a previous value of 10, a current value of 12 and
     * partialTicks 0.25, the result is 10 + 2*0.25 = 10.5. The y axis then adds func_70047_e().
     */
    public static Vec3 getPositionEyes(Entity entity, float partialTicks)
    {
        double x = entity.field_70169_q + (entity.field_70165_t - entity.field_70169_q) * partialTicks;
        double y = entity.field_70167_r + (entity.field_70163_u - entity.field_70167_r) * partialTicks + entity.func_70047_e();
        double z = entity.field_70166_s + (entity.field_70161_v - entity.field_70166_s) * partialTicks;
        return Vec3.func_72443_a(x, y, z);
    }

	private PlayerUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
