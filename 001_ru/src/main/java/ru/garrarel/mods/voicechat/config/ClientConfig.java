/*
 * Builds the client's voice chat settings from a Forge config file and exposes each one as a
 * ConfigEntry.
 */
package ru.garrarel.mods.voicechat.config;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

/**
 * The client's voice chat settings (voicechat-client.cfg).
 */
public class ClientConfig {

    public final ConfigEntry<Boolean> offlinePlayerVolumeAdjustment;

    public ClientConfig(File file) {
        Configuration config = new Configuration(file);
        final Property offline = config.get(Configuration.CATEGORY_GENERAL, "offlinePlayerVolumeAdjustment", false,
                "Show players that are offline, with a stored volume, in the volume screen");
        // The entry reads the Property again on each get().
        offlinePlayerVolumeAdjustment = new ConfigEntry<Boolean>(offline::getBoolean);
        // Saves only when the key had to be added with its default.
        if (config.hasChanged()) config.save();
    }
}
