/*
 * Holds a player's voice connection, whose connected and disabled flags can be set; installed is
 * read-only.
 */
package ru.garrarel.mods.voicechat.api;

/**
 * Represents a voice chat connection.
 */
public interface VoicechatConnection {
    boolean isConnected();
    void setConnected(boolean connected);
    boolean isDisabled();
    void setDisabled(boolean disabled);
    boolean isInstalled();
    ServerPlayer getPlayer();
}
