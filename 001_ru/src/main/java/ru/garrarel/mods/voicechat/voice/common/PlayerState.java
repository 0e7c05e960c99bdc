package ru.garrarel.mods.voicechat.voice.common;

import java.util.UUID;

/**
 * A player as the voice chat knows it.
 */
public class PlayerState {
    private final UUID uuid;
    private final String name;

    /**
     * Stores the id and name as given; neither is checked for null.
     */
    public PlayerState(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
