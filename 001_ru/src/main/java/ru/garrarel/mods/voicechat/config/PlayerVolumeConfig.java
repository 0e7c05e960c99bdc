/*
 * Stores per-player volume multipliers in one Forge config category, keyed by UUID string. Lookups
 * fall back to 1.0, each set writes the whole file, and every method locks the instance.
 */
package ru.garrarel.mods.voicechat.config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

/**
 * Each player's voice volume on this client (voicechat-volumes.cfg, one line per player UUID;
 * 1.0 is unchanged). Every change is saved at once.
 */
public class PlayerVolumeConfig {

    private static final String CATEGORY = "volumes";

    private final Configuration config;

    public PlayerVolumeConfig(File file) {
        config = new Configuration(file);
    }

    public synchronized double getVolume(UUID player) {
        String key = player.toString();
        // Checking containsKey first avoids config.get, which would add a default entry for a
        // player with no stored volume.
        if (!config.getCategory(CATEGORY).containsKey(key)) return 1.0D;
        return config.getCategory(CATEGORY).get(key).getDouble(1.0D);
    }

    public synchronized void setVolume(UUID player, double volume) {
        // Creates the entry with default 1.0 if it is absent, then overwrites it with the new
        // value.
        config.get(CATEGORY, player.toString(), 1.0D).set(volume);
        config.save();
    }

    public synchronized Map<UUID, Double> getPlayerVolumes() {
        Map<UUID, Double> volumes = new HashMap<UUID, Double>();
        for (Map.Entry<String, Property> e : config.getCategory(CATEGORY).entrySet()) {
            try {
                // Keys that do not parse as a UUID are skipped, so they cannot break the whole
                // map.
                volumes.put(UUID.fromString(e.getKey()), e.getValue().getDouble(1.0D));
            } catch (IllegalArgumentException ignored) {
                // not a player UUID
            }
        }
        // A new map on each call, so changing it does not touch the stored volumes.
        return volumes;
    }
}
