package ru.garrarel.bridge;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Reads the Essentials plugin's user data through the Bukkit host: vanish state and last logout.
 * Without Essentials a player is not vanished and has no last logout (0).
 */
public class EssentialsBridge
{
    public static boolean isVanished(String name)
    {
        // Everything goes through reflection, so this class loads and runs when Essentials is
        // absent.
        Object user = user(String.class, name);
        try
        {
            // Any failure gives false, including a missing method or a null result that cannot
            // unbox.
            return user != null && (Boolean) user.getClass().getMethod("isVanished").invoke(user);
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    public static long getLastLogout(UUID uuid)
    {
        Object user = user(UUID.class, uuid);
        try
        {
            // A missing user or any reflective failure reads as 0.
            return user == null ? 0L : (Long) user.getClass().getMethod("getLastLogout").invoke(user);
        }
        catch (Throwable t)
        {
            return 0L;
        }
    }

    /** Essentials' getUser(name) or getUser(uuid); null when the plugin or the user is absent. */
    private static Object user(Class<?> keyType, Object key)
    {
        try
        {
            Plugin essentials = Bukkit.getServer().getPluginManager().getPlugin("Essentials");
            if (essentials == null) return null;
            // getUser is looked up by the exact parameter type, String.class or UUID.class, so the
            // key must match that type.
            return essentials.getClass().getMethod("getUser", keyType).invoke(essentials, key);
        }
        catch (Throwable t)
        {
            return null;
        }
    }
}
