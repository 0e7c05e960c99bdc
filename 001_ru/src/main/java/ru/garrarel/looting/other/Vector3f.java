package ru.garrarel.looting.other;

/**
 * Позиция сундука (координаты блока во float).
 */
public class Vector3f {

    /**
     * These fields are public and mutable. ChestsSaveData compares them after truncating to int.
     */
    public float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
