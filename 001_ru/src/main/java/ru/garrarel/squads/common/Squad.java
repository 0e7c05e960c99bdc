package ru.garrarel.squads.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Squad {

    /** Tag for unverified squads. */
    public static final String UNVERIFIED_TAG = "UNV";

    /** Default tag/title colour code ('6', gold). */
    public static final char DEFAULT_TAG_COLOR = '6';
    /** Colour codes allowed for the tag/title. */
    public static final String ALLOWED_TAG_COLORS = "012356789abdef";

    public static boolean isAllowedTagColor(final char c) {
        return ALLOWED_TAG_COLORS.indexOf(c) >= 0;
    }

    /** Resolve the colour of the tag/title: if it is outside the valid palette - gold (default). */
    public static char sanitizeTagColor(final char c) {
        return isAllowedTagColor(c) ? c : DEFAULT_TAG_COLOR;
    }

    // ------------------------------------------------------------------ identity

    /** Squad id. */
    public final UUID id;
    /** The tag of the squad. */
    public String tag;
    /** The name of the squad. */
    public String name;
    /** Creation time (unix). */
    public final long createdAtUnix;

    // ------------------------------------------------------------------ status

    /** Whether the squad is verified. */
    public boolean verified;
    /** Whether the squad was renamed after verification. */
    public boolean renamedAfterVerify;

    /** Activity balance. */
    public long activityBalance;
    /** Squad warnings; the third one disbands the squad. */
    public int warnings;
    /** Power points (sum of the members' combat points), as the server sends them. */
    public int powerPoints;
    /** Member slots (5 by default). */
    public int slots = 5;

    /** The colour of the tag and the title. */
    public char tagColor = DEFAULT_TAG_COLOR;

    // ------------------------------------------------------------------ modules

    /** Upgrade module levels by key. */
    public final Map<String, Integer> upgrades = new LinkedHashMap<String, Integer>();

    // ------------------------------------------------------------------ blacklist

    /** Clan Blacklist: lower(name) → display name. */
    public final Map<String, String> blacklist = new LinkedHashMap<String, String>();

    /**
     * Keys are lower-cased names, so the lookup ignores case; a null name is never blacklisted.
     */
    public boolean isBlacklisted(String name) {
        return name != null && blacklist.containsKey(name.toLowerCase());
    }

    public Squad(UUID id, String tag, String name, long createdAtUnix) {
        this.id = id;
        this.tag = tag;
        this.name = name;
        this.createdAtUnix = createdAtUnix;
    }

    public Squad(UUID id, String tag, String name, long createdAtUnix, int powerPoints) {
        this(id, tag, name, createdAtUnix);
        this.powerPoints = powerPoints;
    }

    /**
     * A module with no entry counts as level 0.
     */
    public int upgrade(String key) {
        final Integer v = upgrades.get(key);
        return v == null ? 0 : v;
    }

    public void setUpgrade(String key, int value) {
        upgrades.put(key, value);
    }

    /**
     * Equality and hash use only id, so a renamed or retagged squad stays the same map key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Squad))
            return false;
        return id.equals(((Squad) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
