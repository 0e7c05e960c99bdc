package ru.garrarel.juggernaut;

/** Which shield a module's set uses. */
public enum ShieldType {
    /**
     * CLASSIC is the default for every module.
     */
    CLASSIC,
    DAMAGE_POOL
}
