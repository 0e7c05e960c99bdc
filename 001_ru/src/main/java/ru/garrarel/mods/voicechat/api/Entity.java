/*
 * Wraps a platform entity as an Object with its UUID and position.
 */
package ru.garrarel.mods.voicechat.api;

import java.util.UUID;

/**
 * Platform-independent entity wrapper.
 */
public interface Entity {
    UUID getUuid();
    Object getEntity();
    Position getPosition();
}
