/*
 * Answers permission checks with a fixed rule. Null input is denied, ADMIN requires isOp, and
 * every other permission string is granted, including unknown ones.
 */
package ru.garrarel.mods.voicechat.permission;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ServerConfigurationManager;

/**
 * Простая система прав:
 * - voicechat.admin -> только op
 * - остальные права -> всем
 */
public final class Permissions {

    public static final String ADMIN = "voicechat.admin";
    public static final String SPEAK = "voicechat.speak";
    public static final String LISTEN = "voicechat.listen";
    public static final String GROUP = "voicechat.group";

    private Permissions() {
    }

    /**
     * @return true если у игрока есть разрешение.
     */
    public static boolean hasPermission(EntityPlayerMP player, String permission) {
        // A null player or permission always returns false, before any server lookup.
        if (player == null || permission == null) {
            return false;
        }

        if (ADMIN.equals(permission)) {
            return isOp(player);
        }

        // Reached for SPEAK, LISTEN, GROUP and any other string.
        return true;
    }

    private static boolean isOp(EntityPlayerMP player) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // With no server object, or no configuration manager, the player is treated as not op, so
        // ADMIN is denied.
        if (server == null) {
            return false;
        }

        ServerConfigurationManager configManager = server.func_71203_ab();
        if (configManager == null) {
            return false;
        }
        return configManager.func_152596_g(player.func_146103_bH());
    }
}
