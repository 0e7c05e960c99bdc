package ru.garrarel.mods.voicechat.api;

/**
 * Entity with player-specific info.
 */
public interface Player extends Entity {
    /**
     * Returns the platform's own player object as Object; callers cast.
     */
    Object getPlayer();
}
