package ru.garrarel.squads.common;

import java.util.UUID;

/**
 * Player data in the context of squads.
 */
public class SquadPlayer {
    public String name;
    /** The uuid of the squad in which the player is a member. */
    public UUID squad;
    public Role role;
    /** When the player joined the squad. */
    public long memberSinceUnix;

    /** Cached kill/death stats and combat points. */
    public int cachedKills;
    public int cachedDeaths;
    public int combatPoints;

    /** Whether the player is online. */
    public boolean online;

    /**
     * role is stored as given and is not checked for null, although callers compare it by
     * identity.
     */
    public SquadPlayer(String name, UUID squad, Role role, long memberSinceUnix) {
        this.name = name;
        this.squad = squad;
        this.role = role;
        this.memberSinceUnix = memberSinceUnix;
    }
}
