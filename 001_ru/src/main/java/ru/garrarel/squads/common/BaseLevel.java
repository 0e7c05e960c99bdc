package ru.garrarel.squads.common;

/**
 * The constant order fixes the ordinals that byOrdinal reads back, so new levels must be added at
 * the end.
 */
public enum BaseLevel {
    /** Small base, capturable by unverified squads only. */
    SMALL("Малая", 3, 3, true, 3, 10),
    /** Big base, capturable by verified squads only. */
    BIG("Большая", 10, 10, false, 7, 30);

    public final String displayName;
    /** Number of storage banks. */
    public final int storageBanks;
    /** Number of transport slots. */
    public final int vehicleSlots;
    /**
     * Who can capture: {@code true} — ONLY unverified squads ({@code verified=false});
     * {@code false} — ONLY verified ones, see {@link BaseLevel#allows(Squad)}.
     */
    public final boolean unverifiedOnly;
    /** Interval between captures, in days. */
    public final int captureIntervalDays;
    /** Reward for capturing the base. */
    public final int captureReward;

    BaseLevel(String displayName, int storageBanks, int vehicleSlots, boolean unverifiedOnly,
              int captureIntervalDays, int captureReward) {
        this.displayName = displayName;
        this.storageBanks = storageBanks;
        this.vehicleSlots = vehicleSlots;
        this.unverifiedOnly = unverifiedOnly;
        this.captureIntervalDays = captureIntervalDays;
        this.captureReward = captureReward;
    }

    /** Whether the squad's verification status allows it to capture this base. */
    public boolean allows(Squad s) {
        return s != null && s.verified != unverifiedOnly;
    }

    /** Human access rule (for messages and display). */
    public String accessLabel() {
        return unverifiedOnly ? "только неверифицированные кланы" : "только верифицированные кланы";
    }

    /** Level by name, mapping legacy TINY/MEDIUM; null if unknown. */
    public static BaseLevel byName(String s) {
        // Legacy names map first: TINY becomes SMALL and MEDIUM becomes BIG; any other name is
        // matched without regard to case.
        if (s == null)
            return null;
        if (s.equalsIgnoreCase("TINY"))
            return SMALL;
        if (s.equalsIgnoreCase("MEDIUM"))
            return BIG;
        for (BaseLevel l : values())
            if (l.name().equalsIgnoreCase(s))
                return l;
        return null;
    }

    /**
     * An out-of-range ordinal falls back to SMALL instead of throwing.
     */
    public static BaseLevel byOrdinal(int o) {
        final BaseLevel[] v = values();
        return (o >= 0 && o < v.length) ? v[o] : SMALL;
    }
}
