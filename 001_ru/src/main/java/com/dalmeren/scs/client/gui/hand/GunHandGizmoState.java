/*
 * Holds, in static fields, the state of an overlay with three axis arrows and three rotation
 * rings: hovered and dragged axis or ring, projected origin, per-axis screen directions, ring
 * outline points and viewport size. Axis and ring indexes share the X, Y, Z order 0 to 2.
 */
package com.dalmeren.scs.client.gui.hand;

/**
 * Per-frame state of the gun-hand 3D gizmo overlay (axis arrows + rotation rings).
 */
public class GunHandGizmoState {

    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;
    public static final int AXIS_Z = 2;

    public static final int RING_SEGMENTS = 24;

    public static volatile boolean active = false;
    public static volatile boolean projectionValid = false;

    /** -1 = none, 0 = X, 1 = Y, 2 = Z */
    public static int hoveredAxis = -1;
    public static int draggedAxis = -1;

    /** -1 = none, 0 = Rx (ring about X), 1 = Ry, 2 = Rz */
    public static int hoveredRing = -1;
    public static int draggedRing = -1;

    public static float originScreenX;
    public static float originScreenY;

    public static float xDirOglX, xDirOglY;
    public static float yDirOglX, yDirOglY;
    public static float zDirOglX, zDirOglY;

    /**
     * Indexed [axis][segment], giving 24 projected outline points per ring.
     */
    public static float[][] ringScreenX = new float[3][RING_SEGMENTS];
    public static float[][] ringScreenY = new float[3][RING_SEGMENTS];

    public static int viewportWidth;
    public static int viewportHeight;

    /**
     * Only flags and selections reset; projected coordinates and viewport sizes keep their last
     * values.
     */
    public static void clear() {
        active = false;
        projectionValid = false;
        hoveredAxis = -1;
        draggedAxis = -1;
        hoveredRing = -1;
        draggedRing = -1;
    }
}
