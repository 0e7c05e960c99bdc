/*
 * Lists three interrupt modes, DAMAGE, USE and NONE, with no behaviour of their own.
 */
package ru.garrarel.boost;

public enum BoostInterruptMode {
    DAMAGE,
    USE,
    NONE
}
