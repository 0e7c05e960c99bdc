package ru.garrarel.mods.voicechat.api;

/**
 * Represents the server's world level.
 */
public interface ServerLevel {
    /**
     * Returns the platform's own world object as Object; callers cast.
     */
    Object getServerLevel();
}
