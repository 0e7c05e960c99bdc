package ru.garrarel.mods.voicechat.api;

/**
 * Represents 3D coordinates.
 */
public interface Position {
    /**
     * Coordinates are doubles, not block integers.
     */
    double getX();
    double getY();
    double getZ();
}
