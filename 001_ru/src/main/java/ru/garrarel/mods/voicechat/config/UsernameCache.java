package ru.garrarel.mods.voicechat.config;

import java.io.File;
import java.util.UUID;

import net.minecraftforge.common.config.Configuration;

/**
 * The names of players this client has seen, by UUID (voicechat-usernames.cfg), so that offline
 * players with a stored volume can still be named.
 */
public class UsernameCache {

    private static final String CATEGORY = "usernames";

    private final Configuration config;

    public UsernameCache(File file) {
        config = new Configuration(file);
    }

    /** Null while the player was never seen. */
    public synchronized String getUsername(UUID player) {
        String key = player.toString();
        if (!config.getCategory(CATEGORY).containsKey(key)) return null;
        return config.getCategory(CATEGORY).get(key).getString();
    }

    public synchronized void updateUsername(UUID player, String name) {
        // name must not be null. An unchanged name is not rewritten, so the file is saved only for
        // new or changed names.
        if (name.equals(getUsername(player))) return;
        config.get(CATEGORY, player.toString(), name).set(name);
        config.save();
    }
}
