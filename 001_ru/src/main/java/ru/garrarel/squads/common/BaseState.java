/*
 * Capture states of a base, with a lookup that turns any out-of-range ordinal into FREE.
 */
package ru.garrarel.squads.common;

public enum BaseState {
    FREE,
    CAPTURING,
    LOCKED,
    DEFENCE;

    public static BaseState byOrdinal(int o) {
        final BaseState[] v = values();
        return (o >= 0 && o < v.length) ? v[o] : FREE;
    }
}
