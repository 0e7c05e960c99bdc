package ru.garrarel.mods.voicechat.api;

/**
 * Extends Player with server-level info.
 */
public interface ServerPlayer extends Player {
    /**
     * Returns the world this player is in.
     */
    ServerLevel getServerLevel();
}
