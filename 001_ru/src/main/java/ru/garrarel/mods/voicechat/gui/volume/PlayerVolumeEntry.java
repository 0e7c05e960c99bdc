package ru.garrarel.mods.voicechat.gui.volume;

import java.util.UUID;

import ru.garrarel.mods.voicechat.VoicechatClient;

/**
 * A player's row of the volume screen.
 */
public class PlayerVolumeEntry extends VolumeEntry {

    /**
     * One player's stored volume, read and written through the client's volume config.
     */
    public static class PlayerVolumeConfigEntry {
        private final UUID playerUUID;

        public PlayerVolumeConfigEntry(UUID playerUUID) {
            this.playerUUID = playerUUID;
        }

        /**
         * Reads through the config on each call, so it always shows the last saved value.
         */
        public double get() {
            return VoicechatClient.VOLUME_CONFIG.getVolume(playerUUID);
        }

        /**
         * Saves at once, keyed by the player's UUID.
         */
        public void save(double volume) {
            VoicechatClient.VOLUME_CONFIG.setVolume(playerUUID, volume);
        }
    }
}
