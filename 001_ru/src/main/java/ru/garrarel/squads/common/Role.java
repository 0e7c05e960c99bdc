package ru.garrarel.squads.common;

/**
 * Role of a player in a squad. The order of constants matters:
 * later constants rank higher (compared by ordinal).
 *
 * <p>Hierarchy: GUEST → MEMBER → SERGEANT → OFFICER → DEPUTY → HEAD.
 * ADMIN is outside the hierarchy, but has all permissions.
 */
public enum Role {
    /** Not in a squad (free player). */
    GUEST,
    /** Squad member. The base role without additional permissions. */
    MEMBER,
    /** Sergeant — access to the clan storage. */
    SERGEANT,
    /** Officer — kicks up to Sergeant, accepts applications. */
    OFFICER,
    /** Deputy — manages roles below Deputy. */
    DEPUTY,
    /** The leader (head). Manages the squad, except for the head. */
    HEAD,
    /** Moderator. Has the leader's permissions in ANY clan. */
    ADMIN;

    /** role >= other by ordinal. */
    public boolean higherOrEquals(Role other) {
        return this.ordinal() >= other.ordinal();
    }

    public boolean lowerThan(Role other) {
        return this.ordinal() < other.ordinal();
    }

    public boolean lowerOrEquals(Role other) {
        return this.ordinal() <= other.ordinal();
    }

    // ------------------------------------------------------------- permissions

    /** Access to the clan storage: Sergeant+ (Guest/Member — no; Admin has all permissions). */
    public boolean canUseStorage() {
        return this == SERGEANT || this == OFFICER || this == DEPUTY || this == HEAD || this == ADMIN;
    }

    /** Can it remove the victim with such a role from the clan. */
    public boolean canKickRole(Role victim) {
        if (this == ADMIN)
            return true;
        if (this == HEAD)
            return victim.lowerThan(HEAD);
        if (this == DEPUTY)
            return victim.lowerThan(DEPUTY);
        // A role below OFFICER can remove nobody.
        if (this == OFFICER)
            return victim == SERGEANT || victim == MEMBER || victim == GUEST;
        return false;
    }

    /** Can promote/demote to target.
     *  Admin — anything except ADMIN; Leader — anything below HEAD;
     *  Deputy — anything below DEPUTY. */
    public boolean canPromoteTo(Role target) {
        // ADMIN may assign HEAD; HEAD may assign DEPUTY and below; DEPUTY may assign OFFICER and
        // below.
        if (this == ADMIN)
            return target != ADMIN;            // moderation: everything except ADMIN, including HEAD
        if (this == HEAD)
            return target != HEAD && target != ADMIN;
        if (this == DEPUTY)
            return target.lowerThan(DEPUTY);
        return false;
    }

    /** Can accept/decline join applications. */
    public boolean canAcceptApplications() {
        return this == ADMIN || this == HEAD || this == DEPUTY || this == OFFICER;
    }

    /** Can invite / dismiss members (Officer and above). */
    public boolean canManageMembers() {
        return this == ADMIN || this == HEAD || this == DEPUTY || this == OFFICER;
    }

    /** Can it administer the blacklist (add/remove nicknames — Deputy and above). */
    public boolean canManageBlacklist() {
        return this == ADMIN || this == HEAD || this == DEPUTY;
    }

    /** Does the role count as a clan member. All but GUEST and ADMIN. */
    public boolean countsAsMember() {
        return this != GUEST && this != ADMIN;
    }

    /** Does the role belong to the squad. */
    public boolean isInSquad() {
        return this != GUEST;
    }

    /** Human name for display in the interface. */
    public String displayName() {
        switch (this) {
            case HEAD:    return "Лидер";
            case DEPUTY:  return "Заместитель";
            case OFFICER: return "Офицер";
            case SERGEANT: return "Старшина";
            case MEMBER:  return "Участник";
            case ADMIN:   return "Модерация";
            case GUEST:
            default:      return "Гость";
        }
    }

    /** Color code of the role for prefixes. */
    public String colorCode() {
        switch (this) {
            case HEAD:     return "\u00A76";   // gold
            case DEPUTY:   return "\u00A7c";   // red
            case OFFICER:  return "\u00A7e";   // yellow
            case SERGEANT: return "\u00A7a";   // green
            case MEMBER:   return "\u00A7b";   // light blue
            case ADMIN:    return "\u00A74";   // dark red
            case GUEST:
            default:       return "\u00A77";   // grey
        }
    }

    /** Safely from serialized NBT (unknown → GUEST). */
    public static Role byOrdinal(int o) {
        final Role[] v = values();
        return (o >= 0 && o < v.length) ? v[o] : GUEST;
    }

    /** Compatibility with legacy saves: from legacy name (PRIVATE) to current. */
    public static Role fromLegacyName(String name) {
        if (name == null)
            return GUEST;
        if (name.equals("PRIVATE"))
            return MEMBER; // PRIVATE in the old sense equals MEMBER
        try {
            return Role.valueOf(name);
        } catch (Exception e) {
            return GUEST;
        }
    }
}
