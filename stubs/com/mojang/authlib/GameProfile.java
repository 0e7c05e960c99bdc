// Stand-in for Mojang authlib: GameProfile, only the members this project calls.
package com.mojang.authlib;

import java.util.UUID;

/**
 * Holds a player id and name; a whitespace-only name passes the constructor and counts as complete
 * here, unlike authlib, which treats it as blank.
 */
public class GameProfile {
    private final UUID id;
    private final String name;
    private boolean legacy;

    public GameProfile(UUID id, String name) {
        if (id == null && (name == null || name.isEmpty())) {
            throw new IllegalArgumentException("Name and ID cannot both be blank");
        }
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isComplete() {
        return this.id != null && this.name != null && !this.name.isEmpty();
    }

    public boolean isLegacy() {
        return this.legacy;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameProfile)) {
            return false;
        }
        GameProfile that = (GameProfile) o;
        return (this.id != null ? this.id.equals(that.id) : that.id == null) && (this.name != null ? this.name.equals(that.name) : that.name == null);
    }

    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        return 31 * result + (this.name != null ? this.name.hashCode() : 0);
    }

    public String toString() {
        return "GameProfile{id=" + this.id + ", name=" + this.name + ", legacy=" + this.legacy + "}";
    }
}
